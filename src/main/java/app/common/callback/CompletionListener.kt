/*
 * A pair of callbacks for an operation that ends either by finishing or by being cancelled.
 */
package app.common.callback

interface CompletionListener {
    fun onFinish()
    fun onCancel()
}
