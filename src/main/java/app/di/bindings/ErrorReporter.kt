/*
 * Holds an ErrorLogger instance and declares an empty companion object.
 */
package app.di.bindings

import app.errorlogging.ErrorLogger

class ErrorReporter(private val errorLogger: ErrorLogger) {

    companion object
}
