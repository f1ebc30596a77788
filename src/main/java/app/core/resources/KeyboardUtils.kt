/*
 * Shows or hides the soft keyboard through the InputMethodManager reached from a view's context;
 * hiding uses that view's window token.
 */
package app.core.resources

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {
    /**
     * Does nothing when the activity is null or nothing has focus.
     */
    fun hideKeyboardFromActivity(activity: Activity?) {
        activity?.currentFocus?.let { hideKeyboard(it) }
    }

    fun hideKeyboard(view: View) {
        val activityContext = view.context
        val manager = activityContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        manager?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Focus is requested first so the keyboard targets this view; SHOW_IMPLICIT marks the request
     * as not explicitly made by the user.
     */
    fun showKeyboard(view: View) {
        view.requestFocus()
        val activityContext = view.context
        val manager = activityContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        manager?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
