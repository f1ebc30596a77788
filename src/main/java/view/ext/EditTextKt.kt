/*
 * EditText helpers that select all text, move the cursor to the end, and toggle the four focus and
 * click flags together.
 */
package view.ext

import android.text.Selection
import android.widget.EditText

fun EditText.selectAll() {
    Selection.selectAll(text)
}

fun EditText.setInteractive(clickable: Boolean) {
    isFocusable = clickable
    isFocusableInTouchMode = clickable
    isLongClickable = clickable
    isClickable = clickable
}

fun EditText.moveCursorToEnd() {
    Selection.setSelection(text, text.length)
}
