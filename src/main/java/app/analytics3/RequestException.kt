/*
 * A Throwable that carries only a message and is handed to the error logger for failed requests.
 */
package app.analytics3

class RequestException(message: String) : Throwable(message)
