/*
 * Callback that ResultRouter invokes with the data sent for its registered code.
 */
package app.router

interface ResultListener {
    fun onResult(resultData: Any?)
}
