/*
 * Implements the curtain manager over the modal curtains container, which the fragments holder
 * returns anew on each call. Every method is a null-safe pass-through, so nothing happens while no
 * modal container exists. Plain showCurtain is showModalCurtain with null arguments, so both go to
 * the container along one path.
 */
package curtain

import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.zennomex.core.ui.curtain.ModalCurtainArguments

import core.CurtainFragmentsHolder

import ui.sheet.NavigationMode
import ui.sheet.SheetHeight

class ModalCurtainManagerImpl(
    private val fragmentsHolder: CurtainFragmentsHolder
) : CurtainManager {

    override fun showCurtain(
        contentFragment: Fragment,
        curtainType: SheetHeight,
        curtainId: String
    ) = showModalCurtain(contentFragment, curtainType, null, curtainId)

    /**
     * Dismisses the modal curtain by its id.
     */
    override fun hideCurtain(curtainId: String) {
        fragmentsHolder.getModalCurtainsContainer()?.dismissCurtain(curtainId)
    }

    override fun setFooter(
        view: View,
        params: ViewGroup.LayoutParams?,
        curtainId: String,
        overlapCurtainContent: Boolean
    ) {
        // The footer view and its optional layout params are handed over unchanged, together with
        // the overlap flag, which is true unless the caller passes false.
        fragmentsHolder.getModalCurtainsContainer()?.addViewToCurtain(
            view,
            params,
            curtainId,
            overlapCurtainContent
        )
    }

    override fun switchCurtainContent(
        contentFragment: Fragment,
        curtainId: String,
        transitionType: NavigationMode
    ) {
        // Replaces the content of the curtain with this id, using the given transition.
        fragmentsHolder.getModalCurtainsContainer()
            ?.changeCurtainContent(contentFragment, curtainId, transitionType)
    }

    override fun showModalCurtain(
        contentFragment: Fragment,
        curtainType: SheetHeight,
        arguments: ModalCurtainArguments?,
        curtainId: String
    ) {
        fragmentsHolder.getModalCurtainsContainer()?.showCurtain(
            contentFragment,
            curtainType,
            arguments,
            curtainId
        )
    }
}
