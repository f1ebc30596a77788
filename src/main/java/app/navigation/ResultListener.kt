/*
 * Callback that receives the untyped data dispatched for its result code.
 */
package app.navigation

fun interface ResultListener {
    fun onResult(resultData: Any)
}
