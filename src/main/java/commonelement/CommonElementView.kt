/*
 * Lets a presenter toggle an item's active state and trigger a notification.
 */
package commonelement

import app.resids.MvpView

interface CommonElementView : MvpView {
    fun setActive(isActive: Boolean)
    fun showNotification()
}
