/*
 * Shows one enum toggle as a spinner that lists every constant of the current value's enum class,
 * plus a remote-default entry for remote properties. Each selection becomes a LOCAL or REMOTE
 * ToggleEvent.
 */
package app.featuretoggle.ui

import android.view.View
import android.widget.AdapterView
import app.feature.toggle.FeatureToggleStore
import app.feature.toggle.ToggleMode
import app.featuretoggle.databinding.EnumToggleBinding

class EnumToggleViewHolder(private val featureToggle: FeatureToggleStore,
                           private val binding: EnumToggleBinding) : ToggleViewHolder<Enum<*>>(binding.root) {

    override fun bind(record: FeatureToggleItem<Enum<*>>, listener: ToggleListener) {
        // Cleared before the adapter and selection change, so rebinding does not fire the previous
        // record's listener.
        binding.value.onItemSelectedListener = null
        binding.name.text = record.name
        binding.description.text = record.description ?: ""

        val state = featureToggle.getState(record.property)

        val selected = state.value as Enum<*>
        val mode = state.mode
        // The options come from the runtime class of the stored value, and the non-null assertion
        // throws if that class yields no enum constants.
        val collection = selected::class.java.enumConstants!!

        val names = collection.map { OptionAdapter.Item(it.name, it) }.toMutableList()
        // An entry without an enum value stands for the remote default
        if (record.property.isRemote()) {
            names.add(OptionAdapter.Item(binding.value.context.getString(R.string.feature_toggle_enum_no_selection_default), null))
        }
        // In remote mode the appended remote entry is selected; otherwise the enum constant is.
        val index = if (mode == ToggleMode.REMOTE && record.property.isRemote()) names.lastIndex
        else collection.indexOf(selected)

        // For example, constants A, B and C on a remote property give the entries A, B, C and
        // default. REMOTE mode selects index 3, and LOCAL mode with B selects index 1.
        binding.value.adapter = OptionAdapter(names)
        binding.value.setSelection(index, false)
        // The whole spinner is disabled when the property lacks SDK support.
        binding.value.isEnabled = record.property.isSdkSupported()

        binding.value.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val item = names[position].enum

                val event = when (item) {
                    // The remote entry has no enum of its own, so it reports the value read at
                    // bind time.
                    null -> ToggleEvent(record, selected, ToggleMode.REMOTE)
                    else -> ToggleEvent(record, item, ToggleMode.LOCAL)
                }

                listener.onToggle(event)
            }
        }
    }

}
