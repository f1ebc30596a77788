/*
 * Declares how callers manage curtains identified by string ids: show one with a height type and
 * optional modal arguments, hide it, attach a footer view, and replace its content fragment with a
 * navigation transition.
 */
package curtain

import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.zennomex.core.ui.curtain.ModalCurtainArguments

import ui.sheet.NavigationMode
import ui.sheet.SheetHeight

interface CurtainManager {

    fun showCurtain(
        contentFragment: Fragment,
        curtainType: SheetHeight,
        curtainId: String,
    )

    fun showModalCurtain(
        contentFragment: Fragment,
        curtainType: SheetHeight,
        arguments: ModalCurtainArguments?,
        curtainId: String,
    )

    fun hideCurtain(curtainId: String)

    /**
     * When callers omit overlapCurtainContent it defaults to true.
     */
    fun setFooter(
        view: View,
        params: ViewGroup.LayoutParams?,
        curtainId: String,
        overlapCurtainContent: Boolean = true
    )

    fun switchCurtainContent(
        contentFragment: Fragment,
        curtainId: String,
        transitionType: NavigationMode
    )

}
