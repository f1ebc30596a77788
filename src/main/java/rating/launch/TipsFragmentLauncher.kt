/*
 * Abstracts showing the tips dialog on a fragment manager under an optional tag.
 */
package rating.launch

import androidx.fragment.app.FragmentManager
import com.zennomex.feature.rating.presentation.mvvm.tips.TipsArgs

interface TipsFragmentLauncher {
    fun showDialog(fragmentManager: FragmentManager, tipsArgs: TipsArgs, tag: String?)
}
