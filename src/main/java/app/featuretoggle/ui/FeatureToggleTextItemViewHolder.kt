/*
 * Binds one toggle row: name, description, a text field for the value, and local/remote buttons.
 * Button checks send a ToggleEvent to the listener at once. Text edits pass through
 * LocalValueTextWatcher, which parses them and posts a delayed message to the main-looper handler;
 * handleMessage then delivers that event to the listener.
 */
package app.featuretoggle.ui

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import app.feature.toggle.BooleanFeatureToggle
import app.feature.toggle.EnumFeatureToggle
import app.feature.toggle.FeatureToggleStore
import app.feature.toggle.ToggleMode
import app.featuretoggle.databinding.IntToggleBinding
import kotlin.reflect.KClass

class FeatureToggleTextItemViewHolder<T : Any>(
    private val featureToggle: FeatureToggleStore,
    private val viewBinding: IntToggleBinding
) : ToggleViewHolder<T>(viewBinding.root) {

    private lateinit var listener: ToggleListener
    /**
     * Kept so the next bind can detach it before setText; otherwise the old watcher would fire
     * with the previous record.
     */
    private var textWatcher: TextWatcher? = null

    /**
     * Holds the pending debounced edit as a what=0 message whose obj is the event.
     */
    private val handler = Handler(Looper.getMainLooper(), Handler.Callback { handleMessage(it) })

    override fun bind(record: FeatureToggleItem<T>, listener: ToggleListener) {
        this.listener = listener
        // Listeners are cleared before the views are updated, so setting the text or button states
        // does not emit events.
        viewBinding.toggleGroup.clearOnButtonCheckedListeners()
        viewBinding.valueInput.removeTextChangedListener(textWatcher)
        viewBinding.name.text = record.name
        viewBinding.description.text = record.description ?: ""

        val state = featureToggle.getState(property = record.property)
        val value = state.value
        val mode = state.mode

        // Boolean and enum toggles have no typed text value
        val valueClass: KClass<*>? = when (record.property) {
            is BooleanFeatureToggle, is EnumFeatureToggle -> null
            else -> value?.let { it::class }
        }

        // Other classes, including null, leave the input type as it already was.
        when (valueClass) {
            Int::class -> viewBinding.valueInput.inputType =
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED

            String::class -> viewBinding.valueInput.inputType =
                InputType.TYPE_CLASS_TEXT
        }

        // A null value shows as the text "null".
        viewBinding.valueInput.setText(value.toString())
        viewBinding.valueInput.isEnabled = record.property.isSdkSupported()
        // Moves the cursor to the end when the field has focus.
        if (viewBinding.valueInput.isFocused) {
            viewBinding.valueInput.setSelection(viewBinding.valueInput.text.length)
        }

        viewBinding.localButton.isChecked = mode == ToggleMode.LOCAL
        viewBinding.localButton.isEnabled = record.property.isSdkSupported()
        viewBinding.remoteButton.isChecked = mode == ToggleMode.REMOTE
        viewBinding.remoteButton.isEnabled = record.property.isRemote()

        viewBinding.toggleGroup
            .addOnButtonCheckedListener { _, checkedId, isChecked ->
                if (isChecked) {
                    if (checkedId == viewBinding.localButton.id) {
                        listener.onToggle(ToggleEvent(record, value, ToggleMode.LOCAL))
                    } else if (checkedId == viewBinding.remoteButton.id) {
                        listener.onToggle(ToggleEvent(record, value, ToggleMode.REMOTE))
                    }
                }
            }

        // A fresh watcher per bind captures this binding's value, class and record.
        textWatcher = LocalValueTextWatcher<T>(
            valueClass = valueClass,
            value = value,
            record = record,
            holder = this,
        )
        viewBinding.valueInput.addTextChangedListener(textWatcher)
    }

    /**
     * listener is lateinit and set in bind. Returning true marks the message as handled.
     */
    private fun handleMessage(it: Message): Boolean {
        @Suppress("UNCHECKED_CAST")
        val message = it.obj as ToggleEvent<T>
        listener.onToggle(message)
        return true
    }

    class LocalValueTextWatcher<T : Any>(
        private val valueClass: KClass<*>?,
        private val value: Any?,
        private val record: FeatureToggleItem<T>,
        private val holder: FeatureToggleTextItemViewHolder<T>
    ) : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) = Unit

        override fun onTextChanged(
            newText: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
            val cast: String = newText.toString()
            // Example: for Int, "42" becomes 42 and "4x" becomes null, so no event is sent. For a
            // null class, nothing is ever sent.
            val valueCast: Any? = when (valueClass) {
                String::class -> cast
                Int::class -> cast.toIntOrNull()
                else -> null
            }

            valueCast?.let {
                // Typing back the bound value (e.g. 5 when 5 was bound) sends nothing.
                if (valueCast != value) {
                    val event = ToggleEvent(record, valueCast as T, ToggleMode.LOCAL)
                    // Dropping the pending message and re-posting with a 500 ms delay means typing
                    // "1", "12", "123" quickly sends only 123.
                    holder.handler.removeMessages(0)
                    holder.handler.sendMessageDelayed(holder.handler.obtainMessage(0, event), 500)
                }
            }
        }

        override fun afterTextChanged(s: Editable?) = Unit
    }
}
