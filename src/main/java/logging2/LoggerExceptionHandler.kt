package logging2

import c20.a_2
import c20.i_2
import k50.h0_2

/**
 * Added to the FileLogger scope so that failures of logging coroutines are dropped.
 */
class LoggerExceptionHandler(key: h0_2.a_2) : a_2(key), h0_2 {
    override fun handleException(context: i_2, exception: Throwable) {
        // Failures of the logging coroutines are ignored
    }
}
