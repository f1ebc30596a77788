/*
 * Supplies Int toggle rows: it inflates the int toggle layout and hands it, with the store, to a
 * FeatureToggleTextItemViewHolder.
 */
package app.featuretoggle.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import app.feature.toggle.FeatureToggleStore
import app.featuretoggle.databinding.IntToggleBinding

object IntToggleFactory : FeatureItemType<Int>(Int::class) {
    override fun createViewHolder(featureToggle: FeatureToggleStore,
                                  inflater: LayoutInflater,
                                  parent: ViewGroup): ToggleViewHolder<Int> {
        val binding = IntToggleBinding.inflate(inflater, parent, false)
        return FeatureToggleTextItemViewHolder(featureToggle, binding)
    }
}
