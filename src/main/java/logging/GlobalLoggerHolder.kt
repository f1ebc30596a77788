package logging

import logging.Logger

object GlobalLoggerHolder {

    // Не становится актуальным в случае смены логгера на лету
    private lateinit var logger: Logger

    /**
     * Throws if called before setLogger, because the lateinit property is unset.
     */
    fun getLoggerOrThrow() = logger

    val loggerAlias get() = getLoggerOrThrow()

    /**
     * The first logger wins, and later calls are ignored.
     */
    fun setLogger(logger: Logger) {
        if (!this::logger.isInitialized) {
            this.logger = logger
        }
    }
}
