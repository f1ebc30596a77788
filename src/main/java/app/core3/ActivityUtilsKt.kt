/*
 * ORs the light-status-bar flag into the decor view's existing system UI flags; does nothing when
 * there is no window.
 */
package app.core3

import android.app.Activity
import android.view.View

fun Activity.setLightStatusBar() {
    val activityFlags = window?.decorView?.systemUiVisibility
    if (activityFlags != null) {
        window?.decorView?.systemUiVisibility = activityFlags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
