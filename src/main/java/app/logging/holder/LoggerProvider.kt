package app.logging.holder

import app.log.TaggedLogger

/**
 * Provider for global [TaggedLogger] instance.
 *
 * The logger can be set only once.
 */
public object LoggerProvider {

    public lateinit var logger: TaggedLogger
        private set

    public val currentLogger: TaggedLogger
        get() = logger

    /** The logger, or null while none is set. */
    public fun get(): TaggedLogger? = if (LoggerProvider::logger.isInitialized) logger else null

    public fun setLogger(logger: TaggedLogger) {
        // Only the first logger is kept; reading logger or currentLogger before any setLogger call
        // throws.
        if (!LoggerProvider::logger.isInitialized) {
            LoggerProvider.logger = logger
        }
    }
}
