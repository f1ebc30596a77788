/*
 * Shows the order options entry as a container with either a tinted icon or a count badge, plus a
 * title. Each state method rewrites the visibility and text of all the parts, so the last call
 * decides what is shown, and init starts in the empty state. The empty and default states both
 * show the icon with the default label but differ in drawable and tint, while the two option
 * states swap the icon for a count. setEnabled passes the flag to every child and swaps the count
 * background and the title color.
 */
package com.zennomex.feature.tariffs.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.core.res.ImageRes
import app.core.res.StringRes
import app.core.view.inflateLayout
import app.core.view.isVisibleState
import app.core.view.requireThemeContext
import app.core.view.tint
import app.tariffs.res.BackgroundResources
import app.tariffs.res.IdResources
import app.tariffs.res.LayoutResources
import app.ui.theme.ThemeAttrs

class OrderOptionsWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val container: FrameLayout
    private val icon: ImageView
    private val countView: TextView
    private val titleView: TextView

    init {
        val view = inflateLayout(LayoutResources.orderOptionsLayout)

        container = view.findViewById(IdResources.orderOptionsContainer)
        icon = view.findViewById(IdResources.orderOptionsIcon)
        countView = view.findViewById(IdResources.orderOptionsCount)
        titleView = view.findViewById(IdResources.orderOptionsTitle)

        setEmptyState()
    }

    fun setEmptyState() {
        container.isVisibleState = true
        countView.isVisibleState = false
        icon.isVisibleState = true

        // The tint is picked from icon.isEnabled at this moment; setEnabled does not redo it, so
        // the icon keeps this tint until setEmptyState runs again.
        val iconDrawable = ContextCompat.getDrawable(icon.context, BackgroundResources.orderOptionsIconDrawable)
        if (iconDrawable != null) {
            icon.setImageDrawable(
                iconDrawable.tint(
                    if (icon.isEnabled) {
                        ThemeAttrs.getSurfaceThemeAttr(icon.requireThemeContext())
                    } else {
                        ThemeAttrs.getOutlineThemeAttr(icon.requireThemeContext())
                    }
                )
            )
        }

        titleView.isVisibleState = true
        titleView.text = titleView.resources.getString(StringRes.defaultOptionsLabel)
    }

    fun setSeveralOptionsState(options: List<String>) {
        // An empty list is shown as the empty state rather than as a count of 0.
        if (options.isEmpty()) {
            setEmptyState()
            return
        }
        container.isVisibleState = true
        icon.isVisibleState = false
        countView.isVisibleState = true
        // For example, three options give a count of "3", while the title stays the default label
        // rather than the option names.
        countView.text = options.size.toString()
        titleView.isVisibleState = true
        titleView.text = titleView.resources.getString(StringRes.defaultOptionsLabel)
    }

    fun setDefaultState() {
        container.isVisibleState = true
        countView.isVisibleState  = false
        icon.isVisibleState = true

        // Unlike setEmptyState, this drawable always gets the divider tint, whatever the enabled
        // state.
        val iconDrawable = ContextCompat.getDrawable(icon.context, ImageRes.orderOptionsIcon)
        if (iconDrawable != null) {
            icon.setImageDrawable(
                iconDrawable.tint(ThemeAttrs.getDividerThemeAttr(icon.requireThemeContext()))
            )
        }

        titleView.isVisibleState = true
        titleView.text = titleView.resources.getString(StringRes.defaultOptionsLabel)
    }

    fun setSingleOptionState(option: String) {
        container.isVisibleState = true
        icon.isVisibleState = false
        countView.isVisibleState = true
        // One option shows a fixed count of "1", with the option's own text as the title.
        countView.text = "1"
        titleView.isVisibleState = true
        titleView.text = option
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        container.isEnabled = enabled
        icon.isEnabled = enabled
        countView.isEnabled = enabled
        titleView.isEnabled = enabled

        // The state methods set only the title text; its color comes from here.
        if (enabled) {
            countView.setBackgroundResource(BackgroundResources.enabledBackground)
            titleView.setTextColor(ThemeAttrs.getBackgroundThemeAttr(this.requireThemeContext()))
        } else {
            countView.setBackgroundResource(BackgroundResources.disabledBackground)
            titleView.setTextColor(ThemeAttrs.getPrimaryThemeAttr(this.requireThemeContext()))
        }
    }
}
