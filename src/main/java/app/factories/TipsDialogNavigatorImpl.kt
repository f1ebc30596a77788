/*
 * Shows the tips dialog by creating a fresh tips fragment and showing it on the given manager.
 */
package app.factories

import androidx.fragment.app.FragmentManager
import com.zennomex.feature.rating.presentation.mvvm.tips.TipsArgs
import feature.rating.comment.TipsFragment

class TipsDialogNavigatorImpl : TipsDialogNavigator {
    override fun open(fragmentManager: FragmentManager, tipsArgs: TipsArgs, tag: String?) {
        // No check is made for an existing fragment with this tag.
        TipsFragment.newInstance(tipsArgs).show(fragmentManager, tag)
    }
}
