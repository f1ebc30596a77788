/*
 * Pairs an optional error with a handled flag that starts false.
 */
package app.core.resources

class ErrorHolder constructor(
    val error: Throwable? = null
) {
    var handled: Boolean = false
}
