/*
 * Shows one Boolean toggle as a three-button group (on, off, remote) and checks the button that
 * matches the store's current state. When the user checks a button, it sends a ToggleEvent to the
 * listener.
 */
package app.featuretoggle.ui

import app.feature.toggle.FeatureToggleStore
import app.feature.toggle.ToggleMode
import app.featuretoggle.databinding.BooleanToggleBinding

class BooleanToggleViewHolder(private val featureToggle: FeatureToggleStore,
                              private val binding: BooleanToggleBinding) : ToggleViewHolder<Boolean>(binding.root) {

    override fun bind(record: FeatureToggleItem<Boolean>, listener: ToggleListener) {
        // Old listeners are removed first, so the check calls below, made while rebinding a
        // recycled holder, send no events for this record or a previous one.
        binding.toggleGroup.clearOnButtonCheckedListeners()
        binding.name.text = record.name
        binding.description.text = record.description ?: ""

        val state = featureToggle.getState(record.property)

        // On and off need SDK support, while the remote button works only for remote properties.
        binding.onButton.isEnabled = record.property.isSdkSupported()
        binding.offButton.isEnabled = record.property.isSdkSupported()
        binding.remoteButton.isEnabled = record.property.isRemote()

        binding.toggleGroup.setSingleSelection(true)

        // The stored value is cast to Boolean: LOCAL with true checks on, and LOCAL with false
        // checks off.
        if (state.mode == ToggleMode.LOCAL && state.value as Boolean) {
            binding.toggleGroup.check(binding.onButton.id)
        }
        else if (state.mode == ToggleMode.LOCAL && !(state.value as Boolean)) {
            binding.toggleGroup.check(binding.offButton.id)
        }
        else if (state.mode == ToggleMode.REMOTE) {
            binding.toggleGroup.check(binding.remoteButton.id)
        }
        else {
            // Reached only for a mode other than LOCAL or REMOTE.
            binding.toggleGroup.clearChecked()
        }

        // Added after the initial check so that only user changes fire; events for unchecking
        // (isChecked false) are ignored.
        binding.toggleGroup.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (isChecked) {
                if (checkedId == binding.onButton.id) {
                    listener.onToggle(ToggleEvent(record, true, ToggleMode.LOCAL))
                }

                else if (checkedId == binding.offButton.id) {
                    listener.onToggle(ToggleEvent(record, false, ToggleMode.LOCAL))
                }

                // Remote selection reports the value the toggle had when bound
                else if (checkedId == binding.remoteButton.id) {
                    listener.onToggle(ToggleEvent(record, state.value as Boolean, ToggleMode.REMOTE))
                }
            }
        }
    }
}
