/*
 * Declares how callers drive a bottom-sheet curtain: expand and collapse it, show a content
 * fragment with a navigation mode and an optional peek height mode, query heights and the current
 * id, set draggability, and register state and change listeners.
 */
package curtain

import androidx.fragment.app.Fragment

import core.BottomSheetCallback
import core.BottomSheetState

import ui.sheet.NavigationMode
import ui.sheet.BottomSheetState as PeekHeightMode

interface CurtainController {

    fun expand()

    fun collapse()

    fun showContentFragment(
        contentFragment: Fragment,
        transitionType: NavigationMode,
        fragmentTag: String,
        peekHeightMode: PeekHeightMode?
    )

    fun getHeightForState(state: BottomSheetState): Int?

    fun dismiss(curtainId: String? = null)

    fun addStateListener(listener: BottomSheetCallback)

    fun setDraggable(isDraggable: Boolean)

    fun setFragmentMode(fragmentTag: String, mode: PeekHeightMode)

    fun getCurrentCurtainId(): String?

    fun addListener(listener: () -> Unit)

    fun removeListener(listener: () -> Unit)
}
