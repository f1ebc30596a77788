/*
 * Shows a new TipsFragment built from the args on each call, using the caller's fragment manager
 * and tag.
 */
package rating.launch

import androidx.fragment.app.FragmentManager
import com.zennomex.feature.rating.presentation.mvvm.tips.TipsArgs
import feature.rating.comment.TipsFragment

class TipsFragmentLauncherImpl : TipsFragmentLauncher {
    override fun showDialog(fragmentManager: FragmentManager, tipsArgs: TipsArgs, tag: String?) {
        TipsFragment.newInstance(tipsArgs).show(fragmentManager, tag)
    }
}
