/*
 * Contract for showing the tips dialog through a supplied fragment manager.
 */
package app.factories

import androidx.fragment.app.FragmentManager
import com.zennomex.feature.rating.presentation.mvvm.tips.TipsArgs

interface TipsDialogNavigator {
    fun open(fragmentManager: FragmentManager, tipsArgs: TipsArgs, tag: String?)
}
