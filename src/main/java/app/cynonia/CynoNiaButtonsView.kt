/*
 * Contract a presenter uses to drive a four-button action row: button states, a call loading flag
 * and an unread message count.
 */
package app.cynonia

import app.notification.push.PanelState
import app.resids.MvpView

interface CynoNiaButtonsView : MvpView {
    fun resetButtons()
    /**
     * Parameter order differs from CynoNiaButtons.setButtonStates; implementations reorder.
     */
    fun setButtonStates(
        callDriverButtonState: PanelState,
        deafMuteButtonState: PanelState,
        writeDriverButtonState: PanelState,
        cameOutButtonState: PanelState
    )

    fun setCallLoading(isLoading: Boolean)
    fun setUnreadCount(count: Int)
}
