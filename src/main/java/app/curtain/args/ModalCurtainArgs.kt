package app.curtain.args

import androidx.fragment.app.Fragment
import com.zennomex.core.ui.curtain.ModalCurtainsContainerFragment

/**
 * The id of the modal curtain that shows this fragment: ModalCurtainsContainerFragment adds each
 * curtain under its curtainId as tag, and the content fragment sits inside that curtain. Null when
 * the fragment is not shown in a modal curtain.
 */
fun getModalCurtainId(fragment: Fragment): String? {
    var current: Fragment? = fragment
    while (current != null) {
        val parent = current.parentFragment
        if (parent is ModalCurtainsContainerFragment) return current.tag
        current = parent
    }
    return null
}
