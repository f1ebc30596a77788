/*
 * Open class holding an ErrorLogger passed at construction; the field is private.
 */
package app.errorlogging

open class ErrorLoggerHolder(
    private val errorLogger: ErrorLogger
)
