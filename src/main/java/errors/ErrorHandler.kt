/*
 * Wraps a private ErrorLogger in a class that has no methods and an empty companion object.
 */
package errors

import errorlog.ErrorLogger

class ErrorHandler(
    private val errorLogger: ErrorLogger
) {

    companion object
}
