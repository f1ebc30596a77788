/*
 * Fallback row type for Any: inflates an ObjectItemBinding row without attaching it to the parent
 * and pairs it with ObjectItemViewHolder.
 */
package app.featuretoggle.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import app.feature.toggle.FeatureToggleStore
import app.featuretoggle.databinding.ObjectItemBinding

object ObjectItemType : FeatureItemType<Any>(Any::class) {
    override fun createViewHolder(
        featureToggle: FeatureToggleStore,
        inflater: LayoutInflater,
        parent: ViewGroup,
    ): ToggleViewHolder<Any> {
        val viewBinding = ObjectItemBinding.inflate(inflater, parent, false)
        return ObjectItemViewHolder(featureToggle, viewBinding)
    }
}
