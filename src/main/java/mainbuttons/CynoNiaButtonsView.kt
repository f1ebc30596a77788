/*
 * Declares what a presenter can set on the driver action buttons: reset, call loading, unread
 * count and four button states.
 */
package mainbuttons

import app.core.mvp.MessageDisplay
import push.fcm.PanelState

interface CynoNiaButtonsView : MessageDisplay {

    fun clearButtons()

    fun setCallLoading(isLoading: Boolean)

    fun setUnreadMessagesCount(count: Int)

    fun setButtonStates(callDriverButtonState: PanelState, deafMuteButtonState: PanelState, writeDriverButtonState: PanelState, cameOutButtonState: PanelState)
}
