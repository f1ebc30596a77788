/*
 * Implements CurtainController by forwarding each call to the holder's main curtain, looked up
 * again on every call. When there is no main curtain, commands do nothing and getters return null.
 * Only the expand and dismiss listeners go to the holder itself.
 */
package app.curtain

import app.curtain.core.CurtainFragmentsHolder
import app.curtain.core.OrdersState
import app.curtain.core.SheetListener
import androidx.fragment.app.Fragment
import app.sheet.BottomSheetPeekState
import app.sheet.NavigationMode

class MainCurtainController(
    private val curtainFragmentsHolder: CurtainFragmentsHolder
) : CurtainController {

    /**
     * Goes to the holder rather than through getMainCurtain(), so it is passed on even when no
     * main curtain is present.
     */
    override fun setOnExpandListener(listener: () -> Unit) {
        curtainFragmentsHolder.setOnExpandListener(listener)
    }

    override fun setOnDismissListener(listener: () -> Unit) {
        curtainFragmentsHolder.setOnDismissListener(listener)
    }

    override fun setDraggable(isDraggable: Boolean) {
        curtainFragmentsHolder.getMainCurtain()
            ?.setDraggable(isDraggable)
    }

    /**
     * Expanding is done by clearCurtain() on the main curtain, while hide() maps to
     * collapseCurtain().
     */
    override fun expand() {
        curtainFragmentsHolder.getMainCurtain()
            ?.clearCurtain()
    }

    override fun hide() {
        curtainFragmentsHolder.getMainCurtain()
            ?.collapseCurtain()
    }

    /**
     * The state is passed through unchanged. The result is the main curtain's peek height for that
     * state, or null when there is no main curtain.
     */
    override fun getCurtainState(state: OrdersState): Int? =
        curtainFragmentsHolder.getMainCurtain()
            ?.getPeekHeight(state)

    override fun dismiss(curtainId: String?) {
        curtainFragmentsHolder.getMainCurtain()
            ?.dismissCurtain(curtainId)
    }

    override fun showContent(
        contentFragment: Fragment,
        transitionType: NavigationMode,
        fragmentTag: String,
        peekHeightMode: BottomSheetPeekState?
    ) {
        curtainFragmentsHolder.getMainCurtain()
            ?.showInCurtain(contentFragment, transitionType, fragmentTag, peekHeightMode)
    }

    override fun addListener(listener: SheetListener) {
        curtainFragmentsHolder.getMainCurtain()
            ?.setSheetListener(listener)
    }

    override fun setPeekHeightMode(fragmentTag: String, mode: BottomSheetPeekState) {
        curtainFragmentsHolder.getMainCurtain()
            ?.setPeekHeightMode(fragmentTag, mode)
    }

    override fun getCurtainId(): String? =
        curtainFragmentsHolder.getMainCurtain()
            ?.getCurtainId()
}
