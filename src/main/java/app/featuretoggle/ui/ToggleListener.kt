/*
 * Receives each ToggleEvent raised by the toggle view holders.
 */
package app.featuretoggle.ui

interface ToggleListener {
    fun <T : Any> onToggle(event: ToggleEvent<T>)
}
