/*
 * Actions on a common element row: setting its activated state and asking for a notification.
 */
package ui.commonelement

import app.core.mvp.MessageDisplay

interface CommonElementActions : MessageDisplay {
    fun setActivatedState(isActive: Boolean)
    fun onNotificationRequested()
}
