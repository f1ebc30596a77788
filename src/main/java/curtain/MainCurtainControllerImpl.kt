/*
 * Implements the curtain controller by passing each call to the main curtain container that the
 * fragments holder returns at call time. The container is looked up again on every call. While the
 * holder returns null, commands do nothing and queries return null. Adding and removing listeners
 * go to the holder itself rather than to the container.
 */
package curtain

import androidx.fragment.app.Fragment

import core.BottomSheetCallback
import core.BottomSheetState
import core.CurtainFragmentsHolder

import ui.sheet.NavigationMode
import ui.sheet.BottomSheetState as PeekHeightMode

class MainCurtainControllerImpl(
    private val fragmentsHolder: CurtainFragmentsHolder
) : CurtainController {
    /**
     * Expanding is carried out through the container's hideCurtain call.
     */
    override fun expand() {
        fragmentsHolder.getMainCurtainContainer()?.hideCurtain()
    }

    override fun collapse() {
        // Collapsing is carried out through the container's resetCurtainState call.
        fragmentsHolder.getMainCurtainContainer()?.resetCurtainState()
    }

    override fun showContentFragment(
        contentFragment: Fragment,
        transitionType: NavigationMode,
        fragmentTag: String,
        peekHeightMode: PeekHeightMode?
    ) {
        fragmentsHolder.getMainCurtainContainer()?.showCurtain(
            contentFragment,
            transitionType,
            fragmentTag,
            peekHeightMode
        )
    }

    override fun getHeightForState(state: BottomSheetState): Int? =
        fragmentsHolder.getMainCurtainContainer()?.getCurtainHeight(state)

    /**
     * A null curtainId, the interface default, is passed to the container unchanged.
     */
    override fun dismiss(curtainId: String?) {
        fragmentsHolder.getMainCurtainContainer()?.dismissCurtain(curtainId)
    }

    override fun addStateListener(listener: BottomSheetCallback) {
        fragmentsHolder.getMainCurtainContainer()?.setCurtainListener(listener)
    }

    override fun setDraggable(isDraggable: Boolean) {
        fragmentsHolder.getMainCurtainContainer()?.setDraggable(isDraggable)
    }

    override fun setFragmentMode(fragmentTag: String, mode: PeekHeightMode) {
        fragmentsHolder.getMainCurtainContainer()?.setPeekHeightMode(fragmentTag, mode)
    }

    override fun getCurrentCurtainId(): String? =
        fragmentsHolder.getMainCurtainContainer()?.getCurtainTag()

    /**
     * The listener is registered on the holder, not the container, so a missing container does not
     * cause it to be dropped.
     */
    override fun addListener(listener: () -> Unit) {
        fragmentsHolder.addListener(listener)
    }

    override fun removeListener(listener: () -> Unit) {
        fragmentsHolder.removeListener(listener)
    }
}
