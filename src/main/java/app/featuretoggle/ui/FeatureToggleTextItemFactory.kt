/*
 * Builds view holders for toggles whose value is a String. It inflates the item layout without
 * attaching it to parent and hands it, with featureToggle, to the text view holder.
 */
package app.featuretoggle.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import databinding.IntItemBinding
import featuretoggle.FeatureToggles

/**
 * Editable item with string value.
 */
internal object FeatureToggleTextItemFactory : FeatureToggleItemFactory<String>(String::class) {
    override fun createViewHolder(
        featureToggle: FeatureToggles,
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ItemViewHolder<String> {
        return IntItemBinding.inflate(inflater, parent, false)
            .let { FeatureToggleTextItemViewHolder(featureToggle, it) }
    }
}
