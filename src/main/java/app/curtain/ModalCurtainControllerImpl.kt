/*
 * Implements ModalCurtainController by forwarding each call, with its curtainId, to the holder's
 * modal curtain, fetched again per call. When there is no modal curtain, every call does nothing.
 */
package app.curtain

import app.curtain.core.CurtainFragmentsHolder
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.sheet.NavigationMode
import app.sheet.SheetHeightMode

class ModalCurtainControllerImpl(
    private val curtainFragmentsHolder: CurtainFragmentsHolder
) : ModalCurtainController {

    override fun showModalCurtain(contentFragment: Fragment, curtainType: SheetHeightMode, curtainId: String) {
        curtainFragmentsHolder.getModalCurtain()
            ?.showCurtain(contentFragment, curtainType, curtainId)
    }

    override fun hideModalCurtain(curtainId: String) {
        curtainFragmentsHolder.getModalCurtain()
            ?.hideCurtain(curtainId)
    }

    /**
     * The footer is added through addCurtainContentView. Callers that omit overlapCurtainContent
     * get true from the interface default.
     */
    override fun setFooter(
        view: View,
        params: ViewGroup.LayoutParams?,
        curtainId: String,
        overlapCurtainContent: Boolean
    ) {
        curtainFragmentsHolder.getModalCurtain()
            ?.addCurtainContentView(view, params, curtainId, overlapCurtainContent)
    }

    /**
     * Unlike showModalCurtain, no SheetHeightMode is passed here, only the transition for the
     * swap.
     */
    override fun replaceModalContent(
        contentFragment: Fragment,
        curtainId: String,
        transitionType: NavigationMode
    ) {
        curtainFragmentsHolder
            .getModalCurtain()?.changeCurtainContent(contentFragment, curtainId, transitionType)
    }
}
