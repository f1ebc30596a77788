/*
 * Settings row combining a switch with either one expanded label or a compressed label plus a
 * description. The Checkable methods and the checked listener delegate to the inner SwitchCompat,
 * which holds the only checked state. XML attributes pick the label mode, texts and the checked
 * and enabled flags at construction. The label setters then switch modes and keep the last texts.
 */
package com.zennomex.core.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.mvp.CurtainIds
import app.core.mvp.LayoutIds
import coreresources.StyleableIds
import app.ui.theme.ThemeAttrs
import app.core.view.inflateLayout
import app.core.view.requireThemeContext
import app.core.view.setVisibleState

class SettingSwitchWidget @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), Checkable {

  /**
   * Values of the labelState attribute; any other value makes applyAttributes throw.
   */
  companion object {
    private const val EXPANDED_LABEL_STATE = 0
    private const val COMPRESSED_LABELS_STATE = 1
  }

  private val expandedLabelView: TextView
  private val compressedLabelView: TextView
  private val descriptionView: TextView
  private val toggleSwitch: SwitchCompat

  private var expandedLabel: String? = null
  private var compressedLabel: String? = null
  private var description: String? = null

  init {
    val root = inflateLayout(LayoutIds.setting_switch_widget)
    expandedLabelView = root.findViewById(CurtainIds.expanded_label)
    compressedLabelView = root.findViewById(CurtainIds.compressed_label)
    descriptionView = root.findViewById(CurtainIds.description)
    toggleSwitch = root.findViewById(CurtainIds.toggle_switch)

    // Must follow the lookups, since applying attributes writes to these views.
    applyAttributes(context, attrs)
  }

  private fun applyAttributes(context: Context, attrs: AttributeSet?) {
    if (attrs != null) {
      // The constructor's defStyleAttr is not passed here, so a default style given to the
      // constructor has no effect on these attributes.
      val a = context.theme.obtainStyledAttributes(attrs, StyleableIds.SettingSwitchWidget, 0, 0)
      try {
        expandedLabel = a.getString(StyleableIds.SettingSwitchWidget_expandedLabel)
        compressedLabel = a.getString(StyleableIds.SettingSwitchWidget_compressedLabel)
        description = a.getString(StyleableIds.SettingSwitchWidget_description)
        val state = a.getInt(StyleableIds.SettingSwitchWidget_labelState, EXPANDED_LABEL_STATE)
        when (state) {
          EXPANDED_LABEL_STATE -> setExpandedLabelState(expandedLabel)
          COMPRESSED_LABELS_STATE -> setCompressedLabels(compressedLabel, description)
          else -> error("Unexpected state $state from attributes")
        }
        // Set after the labels; without the attributes the switch starts unchecked and the widget
        // enabled.
        isChecked = a.getBoolean(StyleableIds.SettingSwitchWidget_checked, false)
        isEnabled = a.getBoolean(StyleableIds.SettingSwitchWidget_enabled, true)
      } finally {
        a.recycle()
      }
    }
  }

  /**
   * Defaults reuse the stored texts, so calling it with no arguments just returns to compressed
   * mode.
   */
  fun setCompressedLabels(
    compressedLabel: String? = this.compressedLabel,
    description: String? = this.description
  ) {
    this.compressedLabel = compressedLabel
    this.description = description
    compressedLabelView.text = compressedLabel
    descriptionView.text = description
    expandedLabelView.setVisibleState(false)
    compressedLabelView.setVisibleState(true)
    descriptionView.setVisibleState(true)
  }

  override fun isChecked(): Boolean = toggleSwitch.isChecked

  /**
   * Goes straight to the switch, so a listener set through setOnCheckedChangeListener hears
   * changes made here.
   */
  override fun setChecked(checked: Boolean) {
    toggleSwitch.isChecked = checked
  }

  override fun setEnabled(enabled: Boolean) {
    super.setEnabled(enabled)
    // In the layout editor only the root's flag changes; the children keep their state.
    if (isInEditMode) {
      return
    }
    expandedLabelView.isEnabled = enabled
    // isEnabled already holds the new value after super, so enabled labels get the background
    // theme color and disabled ones the highlight color.
    expandedLabelView.setTextColor(
      if (isEnabled) {
        ThemeAttrs.getBackgroundThemeAttr(requireThemeContext())
      } else {
        ThemeAttrs.getHighlightThemeAttr(requireThemeContext())
      }
    )
    compressedLabelView.isEnabled = enabled
    descriptionView.isEnabled = enabled
    toggleSwitch.isEnabled = enabled
  }

  fun setExpandedLabelState(expandedLabel: String? = this.expandedLabel) {
    this.expandedLabel = expandedLabel
    expandedLabelView.text = expandedLabel
    expandedLabelView.setVisibleState(true)
    compressedLabelView.setVisibleState(false)
    descriptionView.setVisibleState(false)
  }

  override fun toggle() {
    toggleSwitch.toggle()
  }

  /**
   * Passing null removes the switch's listener.
   */
  fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
    toggleSwitch.setOnCheckedChangeListener(listener)
  }
}
