/*
 * Declares the operations on the main bottom-sheet curtain: expanding, hiding or dismissing it,
 * showing a fragment with a transition and peek mode, and reading its peek height.
 */
package app.curtain

import app.curtain.core.OrdersState
import app.curtain.core.SheetListener
import androidx.fragment.app.Fragment
import app.sheet.BottomSheetPeekState
import app.sheet.NavigationMode

interface CurtainController {
    fun expand()
    /**
     * curtainId defaults to null, and MainCurtainController passes it unchanged to dismissCurtain.
     */
    fun dismiss(curtainId: String? = null)
    fun hide()
    fun setDraggable(isDraggable: Boolean)
    fun setOnExpandListener(listener: () -> Unit)
    fun setOnDismissListener(listener: () -> Unit)
    fun showContent(
        contentFragment: Fragment,
        transitionType: NavigationMode,
        fragmentTag: String,
        peekHeightMode: BottomSheetPeekState?
    )

    fun getCurtainState(state: OrdersState): Int?
    fun setPeekHeightMode(fragmentTag: String, mode: BottomSheetPeekState)
    fun addListener(listener: SheetListener)
    fun getCurtainId(): String?
}
