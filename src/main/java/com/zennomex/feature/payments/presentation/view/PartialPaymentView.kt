/*
 * Compound row with an icon, a title, a subtitle and a switcher, implementing Checkable by
 * delegating to the switcher. The constructor inflates the layout, binds the children and then
 * reads the XML attributes. Those attributes supply the enabled and disabled icons and backgrounds
 * that setEnabled() swaps in. A full-row click target shows only while a click listener is set.
 */
package com.zennomex.feature.payments.presentation.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.zennomex.designsystem.switcher.SwitcherComponent
import com.zennomex.feature.payments.R
import app.core.view.tint
import app.ui.theme.ThemeAttrs
import app.core.view.inflateLayout

class PartialPaymentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : ConstraintLayout(context, attrs, defStyle), Checkable {

    companion object {}

    /**
     * The checked state lives only in the switcher, and setChecked() and toggle() forward to it as
     * well.
     */
    override fun isChecked(): Boolean = switcher.isChecked

    private val icon: ImageView
    private val title: TextView
    private val subtitle: TextView
    private val switcher: SwitcherComponent
    private val clickTarget: View

    /**
     * The icon and background drawables below are filled only from XML attributes. When absent
     * they stay null, so setEnabled() then clears the icon and the background.
     */
    private var titleText: String? = null
    private var subtitleText: String? = null
    private var disabledIcon: Drawable? = null
    private var enabledIcon: Drawable? = null
    private var enabledBackground: Drawable? = null
    private var disabledBackground: Drawable? = null

    init {
        val layoutView = inflateLayout(R.layout.view_partial_payment)
        icon = layoutView.findViewById(R.id.icon)
        title = layoutView.findViewById(R.id.title)
        subtitle = layoutView.findViewById(R.id.subtitle)
        switcher = layoutView.findViewById(R.id.switcher)
        clickTarget = layoutView.findViewById(R.id.click_target)

        // This must follow the bindings, because it writes to the switcher and sets isEnabled,
        // which reaches icon, title and subtitle through setEnabled().
        readAttributes(context, attrs)
    }

    override fun setChecked(checked: Boolean) {
        switcher.isChecked = checked
    }

    override fun toggle() {
        switcher.toggle()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        icon.isEnabled = enabled

        title.isEnabled = enabled
        // Disabled text is dimmed to half opacity, and the subtitle below gets the same treatment.
        title.alpha = if (enabled) 1f else 0.5f

        subtitle.isEnabled = enabled
        subtitle.alpha = if (enabled) 1f else 0.5f

        switcher.isEnabled = enabled
        icon.setImageDrawable(resolveIcon(enabled))

        this.background = if (enabled) enabledBackground else disabledBackground
    }

    fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        switcher.setOnCheckedChangeListener(listener)
    }

    fun setTitle(text: String?) {
        title.text = text
    }

    fun setSubtitle(text: String?) {
        subtitle.text = text
    }

    override fun setOnClickListener(l: OnClickListener?) {
        // Passing null hides the click target. Any listener shows it.
        clickTarget.isVisible = l != null
        super.setOnClickListener(l)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        // With no attributes, setEnabled() is not called here, so the row keeps what the inflated
        // layout shows.
        if (attrs == null) return

        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.PartialPaymentView,
            0,
            0
        )

        try {
            enabledIcon = typedArray.getDrawable(R.styleable.PartialPaymentView_enabledIcon)
            disabledIcon = typedArray.getDrawable(R.styleable.PartialPaymentView_disabledIcon)

            enabledBackground = typedArray.getDrawable(R.styleable.PartialPaymentView_enabledBackground)
            disabledBackground = typedArray.getDrawable(R.styleable.PartialPaymentView_disabledBackground)

            titleText = typedArray.getString(R.styleable.PartialPaymentView_title)
            subtitleText = typedArray.getString(R.styleable.PartialPaymentView_subtitle)

            switcher.isChecked = typedArray.getBoolean(R.styleable.PartialPaymentView_checked, false)
            // Assigning isEnabled goes through the overridden setEnabled(), which applies the icon
            // and background just read. It defaults to enabled.
            isEnabled = typedArray.getBoolean(R.styleable.PartialPaymentView_enabled, true)
        } finally {
            // Recycling in finally returns the TypedArray even if a read throws.
            typedArray.recycle()
        }

        // Texts are applied after recycling. A missing attribute gives null text.
        setTitle(titleText)
        setSubtitle(subtitleText)
    }

    private fun resolveIcon(enabled: Boolean): Drawable? {
        val icon = if (enabled) enabledIcon else disabledIcon
        // Only an enabled LayerDrawable is tinted, with the theme attribute color. Disabled icons
        // and other drawable types are used unchanged.
        if (enabled && icon is LayerDrawable) {
            icon.tint(ThemeAttrs.getDefaultThemeAttr(context))
        }
        return icon
    }
}
