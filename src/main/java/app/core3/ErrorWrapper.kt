/*
 * Holds an optional Throwable and a mutable handled flag, which starts as false.
 */
package app.core3

class ErrorWrapper(val error: Throwable? = null) {
    var handled = false
}
