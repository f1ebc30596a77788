/*
 * Supplies a custom notification view and layout params; a null from either makes the host use its
 * default.
 */
package notification

import android.widget.FrameLayout

interface NotificationViewProvider {

    fun getView(): NotificationView?

    fun getLayoutParams(): FrameLayout.LayoutParams?

}
