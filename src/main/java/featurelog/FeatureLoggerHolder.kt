package featurelog

import logging.Logger

/**
 * The logger of the feature modules, set once by AppInitializer. Reading it before that throws.
 */
object FeatureLoggerHolder {

    lateinit var logger: Logger
        private set

    fun setLogger(logger: Logger) {
        this.logger = logger
    }
}
