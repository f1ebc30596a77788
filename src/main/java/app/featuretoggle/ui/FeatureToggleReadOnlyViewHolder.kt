/*
 * Shows a toggle that cannot be edited. bind fills in the name and the description, which is blank
 * when null, and shows the value read from featureToggle for the record's feature as toString
 * text.
 */
package app.featuretoggle.ui

import databinding.ReadOnlyItemBinding
import featuretoggle.FeatureToggles

internal class FeatureToggleReadOnlyViewHolder(
    private val featureToggle: FeatureToggles,
    private val viewBinding: ReadOnlyItemBinding
) : ItemViewHolder<Any>(viewBinding.root) {

    override fun bind(record: ItemRecord<Any>, listener: ToggleListener<Any>) {
        with(viewBinding) {
            nameText.text = record.name
            descriptionText.text = record.description.orEmpty()
            featureToggle.getValue(record.feature).also { value ->
                valueText.text = value.toString()
            }
        }
    }
}
