/*
 * Row type for String toggles: it reuses the IntToggleBinding layout and
 * FeatureToggleTextItemViewHolder, which switches the input to text when the bound value is a
 * String.
 */
package app.featuretoggle.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import app.feature.toggle.FeatureToggleStore
import app.featuretoggle.databinding.IntToggleBinding

object StringItemType : FeatureItemType<String>(String::class) {
    override fun createViewHolder(
        featureToggle: FeatureToggleStore,
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ToggleViewHolder<String> {
        val viewBinding = IntToggleBinding.inflate(inflater, parent, false)
        return FeatureToggleTextItemViewHolder(featureToggle, viewBinding)
    }
}
