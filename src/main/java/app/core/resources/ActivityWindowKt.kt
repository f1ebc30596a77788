/*
 * Adds the light-status-bar flag to the window's current system UI flags and keeps the others;
 * does nothing without a window.
 */
package app.core.resources

import android.app.Activity
import android.view.View

fun Activity.setLightStatusBar() {
    window?.decorView?.systemUiVisibility
        ?.let { visibility ->
            window?.decorView?.systemUiVisibility =
                visibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
}
