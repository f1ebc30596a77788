/*
 * A marker type that is an assisted factory for TipsViewModel and adds no members.
 */
package app.rating.tips2

import app.ui.mvvm.AssistedViewModelFactory
import com.zennomex.feature.rating.presentation.mvvm.tips.TipsViewModel

interface TipsView: AssistedViewModelFactory<TipsViewModel>
