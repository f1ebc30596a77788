/*
 * Shows a setting row with a switch and either a single expanded label or a compressed label with
 * a description. Initial texts, mode, checked state and enabled state come from XML attributes.
 * After that, the two label methods switch modes and remember the texts they were given. Checkable
 * calls and the checked-change listener go straight to the inner SwitchCompat, and enabling or
 * disabling the row is passed to every child view.
 */
package com.zennomex.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.core2.StyleableIds
import app.theme2.ThemeAttributes
import app.ui.theme.ThemeAttrs
import app.ui.util.inflateView
import app.core.view.requireThemeContext
import app.ui.util.setVisible
import com.zennomex.R

class SettingSwitchWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), Checkable {

    private val expandedLabelView: TextView
    private val compressedLabelView: TextView
    private val descriptionView: TextView
    private val switchView: SwitchCompat

    /**
     * Last texts given to each mode, reused as defaults so a mode can be shown again without
     * passing its texts.
     */
    private var expandedLabel: String? = null
    private var compressedLabel: String? = null
    private var description: String? = null

    init {
        val v = inflateView(R.layout.widget_setting_switch)
        expandedLabelView = v.findViewById(R.id.expanded_label)
        compressedLabelView = v.findViewById(R.id.compressed_label)
        descriptionView = v.findViewById(R.id.description)
        switchView = v.findViewById(R.id.item_switch)
        loadAttributes(context, attrs)
    }

    private fun loadAttributes(context: Context, attrs: AttributeSet?) {
        // Without attributes, neither label method runs and the switch keeps its layout defaults.
        attrs ?: return
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            StyleableIds.settingSwitchWidget, 0, 0
        )
        try {
            expandedLabel = typedArray.getString(4)
            compressedLabel = typedArray.getString(2)
            description = typedArray.getString(3)

            // The mode attribute defaults to 0, the expanded mode; any value other than 0 or 1
            // throws. All three texts are read before this, so whichever mode is chosen already
            // has its texts.
            when (val state = typedArray.getInt(5, 0)) {
                STATE_EXPANDED -> setExpandedLabelState(expandedLabel)
                STATE_COMPRESSED -> showCompressedLabel(compressedLabel, description)
                else -> throw IllegalStateException("Unexpected state $state from attributes")
            }

            switchView.isChecked = typedArray.getBoolean(1, false)
            // Assigning isEnabled goes through the overridden setEnabled, so a false attribute
            // also disables the labels and the switch.
            isEnabled = typedArray.getBoolean(0, true)
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * The defaults are the stored texts, so calling showCompressedLabel with no arguments shows
     * the last compressed texts again.
     */
    fun showCompressedLabel(
        compressedText: String? = compressedLabel,
        descriptionText: String? = description
    ) {
        compressedLabel = compressedText
        description = descriptionText
        compressedLabelView.text = compressedText
        descriptionView.text = descriptionText
        expandedLabelView.setVisible(false)
        compressedLabelView.setVisible(true)
        descriptionView.setVisible(true)
    }

    override fun isChecked(): Boolean {
        return switchView.isChecked
    }

    override fun setChecked(checked: Boolean) {
        switchView.isChecked = checked
    }

    fun setExpandedLabelState(label: String? = expandedLabel) {
        expandedLabel = label
        expandedLabelView.text = label
        expandedLabelView.setVisible(true)
        compressedLabelView.setVisible(false)
        descriptionView.setVisible(false)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        // In layout preview only the row's own enabled state is updated, and the theme lookups
        // below are skipped.
        if (isInEditMode) return

        expandedLabelView.isEnabled = enabled
        // Only the expanded label gets an explicit colour: the theme text colour when enabled, and
        // the disabled theme attribute otherwise.
        expandedLabelView.setTextColor(
                if (isEnabled) ThemeAttributes.resolveTextColor(this.requireThemeContext())
                else ThemeAttrs.getDisabledThemeAttr(this.requireThemeContext())
        )
        compressedLabelView.isEnabled = enabled
        descriptionView.isEnabled = enabled
        switchView.isEnabled = enabled
    }

    fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        // The listener is attached to the inner switch, so it also fires when setChecked or toggle
        // on this row changes the state.
        switchView.setOnCheckedChangeListener(listener)
    }

    override fun toggle() {
        switchView.toggle()
    }

    companion object {
        private const val STATE_EXPANDED = 0
        private const val STATE_COMPRESSED = 1
    }
}
