/*
 * Supplies Boolean toggle rows: it inflates the boolean toggle layout and wraps it, with the store
 * the holder reads state from, in a BooleanToggleViewHolder.
 */
package app.featuretoggle.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import app.feature.toggle.FeatureToggleStore
import app.featuretoggle.databinding.BooleanToggleBinding

object BooleanToggleFactory : FeatureItemType<Boolean>(Boolean::class) {
    override fun createViewHolder(featureToggle: FeatureToggleStore,
                                  inflater: LayoutInflater,
                                  parent: ViewGroup): ToggleViewHolder<Boolean> {
        // Not attached here, because the RecyclerView adds the row itself.
        val binding = BooleanToggleBinding.inflate(inflater, parent, false)
        return BooleanToggleViewHolder(featureToggle, binding)
    }
}
