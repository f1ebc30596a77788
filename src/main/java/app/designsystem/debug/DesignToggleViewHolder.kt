/*
 * A switch row for one toggle property. bind shows the property's description with any hex color
 * codes tinted. It sets the switch from the store and then sends each user flip back through
 * setEnabled. Holders are recycled across positions, so bind has to run in its set order: clear
 * the listener, set the text and checked state, then attach a new listener for the current
 * property.
 */
package app.designsystem.debug

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.designsystem.switcher.SwitcherComponent
import designsystem.DesignToggleProperty
import designsystem.DesignToggleStore
import java.util.regex.Pattern

class DesignToggleViewHolder(
    itemView: View,
    private val designToggle: DesignToggleStore
) : RecyclerView.ViewHolder(itemView) {

    /**
     * The cast throws ClassCastException unless the root of item_design_toggle is a
     * SwitcherComponent.
     */
    private val switchView: SwitchCompat = itemView as SwitcherComponent

    fun bind(designToggleProperty: DesignToggleProperty) {
        // Without this, setChecked below would fire the listener left over from the previous
        // binding. That listener would write this row's state into the previously bound property.
        switchView.setOnCheckedChangeListener(null)
        switchView.text = buildTitleSpans(designToggleProperty.description)
        switchView.setChecked(designToggle.isEnabled(designToggleProperty))
        switchView.setOnCheckedChangeListener { compoundButton, isChecked ->
            onToggleChanged(designToggleProperty, compoundButton, isChecked)
        }
    }

    private fun onToggleChanged(
        designToggleProperty: DesignToggleProperty,
        compoundButton: CompoundButton,
        isChecked: Boolean
    ) {
        designToggle.setEnabled(designToggleProperty, isChecked)
    }

    // Paints every #RRGGBB code in the text in the color it names
    private fun buildTitleSpans(text: String?): SpannableString {
        val span = SpannableString(text)

        val colorPattern = Pattern.compile("#[0-9a-fA-F]{6}")
        // The matcher runs over the same text the span wraps, so its start and end offsets index
        // straight into the span. For example, "Accent #1A2B3C" colors the seven characters at
        // offsets 7 to 14.
        val matcher = colorPattern.matcher(text ?: "")
        while (matcher.find()) {
            // Each match gets its own span. EXCLUSIVE_EXCLUSIVE keeps text inserted at a span's
            // edges from taking the color.
            span.setSpan(
                ForegroundColorSpan(Color.parseColor(matcher.group())),
                matcher.start(),
                matcher.end(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return span
    }
}
