package views

import android.text.Selection
import android.widget.EditText

fun EditText.selectAll() {
    Selection.selectAll(text)
}

/**
 * Toggles focus, long-click and click together so the field can be fully locked or unlocked.
 */
fun EditText.setInteractive(clickable: Boolean) {
    isFocusable = clickable
    isFocusableInTouchMode = clickable
    isLongClickable = clickable
    isClickable = clickable
}

/**
 * Move cursor to the very end of a text
 */
fun EditText.moveCursorToEnd() {
    // Places a collapsed selection at the last index, which puts the cursor after the final
    // character.
    Selection.setSelection(text, text.length)
}
