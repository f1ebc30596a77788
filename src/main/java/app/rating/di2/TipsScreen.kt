/*
 * Marks the assisted factory type that creates TipsViewModel instances.
 */
package app.rating.di2

import app.core.ui.AssistedViewModelFactory
import com.zennomex.feature.rating.presentation.mvvm.tips.TipsViewModel

interface TipsScreen : AssistedViewModelFactory<TipsViewModel>
