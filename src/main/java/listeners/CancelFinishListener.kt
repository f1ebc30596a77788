/*
 * Callback pair for work that ends either by being cancelled or by finishing.
 */
package listeners

interface CancelFinishListener {
    fun onCancel()
    fun onFinish()
}
