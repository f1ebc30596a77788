package logging

import app.log.FileLogger as BaseLogger

object GlobalLoggerSetter {
    // Не становится актуальным в случае смены логгера на лету
    private var logger: BaseLogger? = null

    /**
     * Only the first call takes effect, and later loggers are ignored without notice.
     */
    fun setLogger(logger: BaseLogger) {
        if (this.logger == null) {
            this.logger = logger
        }
    }
}
