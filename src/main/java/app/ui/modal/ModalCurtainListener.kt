package app.ui.modal

import app.order.options.TitledItem
import app.orderoptions.OrderOptionsView
import app.resids.MvpPresenter

interface ModalCurtainListener : MvpPresenter<OrderOptionsView> {
    fun onDismissed()

    /**
     * User presses one of buttons.
     */
    fun onButtonPressed(button: TitledItem)

    fun onPositionSelected(position: Int)

    /**
     * Passes the id of the curtain that was hidden (null outside a curtain), so the presenter can
     * tell which one closed.
     */
    fun onCurtainHidden(modalCurtainId: String?)

    /**
     * User requests a close of the dialog.
     */
    fun onCloseRequested()

    /**
     * dialogHeight is nullable, so implementations must handle a button shown before any height is
     * known.
     */
    fun onDialogButtonShown(button: TitledItem, dialogHeight: Int?)
}
