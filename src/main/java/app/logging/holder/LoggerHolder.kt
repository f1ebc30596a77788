package app.logging.holder

import app.log.FileLogger

public object LoggerHolder {

    private var logger: FileLogger? = null

    /** Sets the logger only once; later calls are ignored. */
    public fun setLogger(logger: FileLogger) {
        // First set wins, so a logger passed later is dropped silently.
        if (LoggerHolder.logger == null) {
            LoggerHolder.logger = logger
        }
    }
}
