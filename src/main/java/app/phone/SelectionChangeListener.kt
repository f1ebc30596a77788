/*
 * Callback for selection changes, used by PhoneMaskTextWatcher to clamp the caret.
 */
package app.phone

interface SelectionChangeListener {
    fun onSelectionChanged(selStart: Int, selEnd: Int)
}
