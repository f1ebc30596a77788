/*
 * Read-only row: bind shows the name, the description (empty when null) and the store's current
 * value as text, and never uses the listener.
 */
package app.featuretoggle.ui

import app.feature.toggle.FeatureToggleStore
import app.featuretoggle.databinding.ObjectItemBinding

class ObjectItemViewHolder(
    private val featureToggle: FeatureToggleStore,
    private val viewBinding: ObjectItemBinding,
) : ToggleViewHolder<Any>(viewBinding.root) {
    override fun bind(record: FeatureToggleItem<Any>, listener: ToggleListener) {
        viewBinding.name.text = record.name
        viewBinding.description.text = record.description ?: ""
        val value = featureToggle.getValue(record.property)
        viewBinding.value.text = value.toString()
    }
}
