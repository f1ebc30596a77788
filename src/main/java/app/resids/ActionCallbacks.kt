/*
 * Callback pair invoked for the confirm or the cancel outcome.
 */
package app.resids

interface ActionCallbacks {

    fun onConfirm()

    fun onCancel()
}
