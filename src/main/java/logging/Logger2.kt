package logging

/**
 * Static logger: the companion [ErrorLogger] takes every call (Logger2.e(..), Logger2.ErrorLogger).
 */
class Logger2 private constructor() {
    companion object ErrorLogger : LogFacade() {
        val errorLogger: ErrorLogger get() = this
    }
}
