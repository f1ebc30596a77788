/*
 * Shows or hides the soft keyboard through InputMethodManager; hiding uses the view's window
 * token.
 */
package app.core3

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {
    fun showKeyboard(view: View) {
        // Takes focus first so the keyboard targets this view.
        view.requestFocus()

        val inputMethodManager =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?

        inputMethodManager?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboardFromView(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun hideKeyboard(activity: Activity?) {
        // Has no effect when the activity is null or nothing has focus.
        activity?.currentFocus?.run { hideKeyboardFromView(this) }
    }
}
