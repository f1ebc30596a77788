/*
 * Declares how a modal curtain is shown, hidden, given new content or given a footer view. Each
 * call names its target by curtainId.
 */
package app.curtain

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.sheet.NavigationMode
import app.sheet.SheetHeightMode

interface ModalCurtainController {
    fun showModalCurtain(contentFragment: Fragment, curtainType: SheetHeightMode, curtainId: String)
    fun hideModalCurtain(curtainId: String)
    /**
     * overlapCurtainContent defaults to true.
     */
    fun setFooter(
        view: View,
        params: ViewGroup.LayoutParams?,
        curtainId: String,
        overlapCurtainContent: Boolean = true
    )
    fun replaceModalContent(contentFragment: Fragment, curtainId: String, transitionType: NavigationMode)
}
