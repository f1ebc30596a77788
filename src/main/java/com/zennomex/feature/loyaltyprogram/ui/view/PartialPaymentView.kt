/*
 * Compound row with an icon, a title, a subtitle and a switcher. Its Checkable state is delegated
 * entirely to the switcher. On construction it inflates the layout, binds the children, and then
 * reads XML attributes for the icon and background pairs. setEnabled swaps between those pairs,
 * halves the text alpha and tints a layered enabled icon. Child views must be bound before
 * applyAttributes runs, because setting isEnabled there reaches every child.
 */
package com.zennomex.feature.loyaltyprogram.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.CompoundButton
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zennomex.common.ui.ThemeColors
import com.zennomex.common.ui.drawable.ContextDrawables
import com.zennomex.core.util.ui.ViewUtils
import com.zennomex.designsystem.switcher.SwitcherComponent
import com.zennomex.designsystem.text.CaptionComponent
import com.zennomex.designsystem.text.SubtitleComponent
import com.zennomex.modules.loyaltyprogram.R

class PartialPaymentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), Checkable {

    private val iconView: ImageView
    private val titleView: SubtitleComponent
    private val subtitleView: CaptionComponent
    private val switcher: SwitcherComponent
    /**
     * Hold XML values only while applyAttributes runs; setTitle and setSubtitle do not update
     * them.
     */
    private var title: String? = null
    private var subtitle: String? = null
    /**
     * Null unless the matching attribute is set; setEnabled then puts null into the icon or
     * background.
     */
    private var leftIconEnabled: Drawable? = null
    private var leftIconDisabled: Drawable? = null
    private var backgroundEnabled: Drawable? = null
    private var backgroundDisabled: Drawable? = null

    init {
        val view = ViewUtils.inflate(this, R.layout.layout_partial_payment)
        iconView = view.findViewById(R.id.icon)
        titleView = view.findViewById(R.id.title)
        subtitleView = view.findViewById(R.id.subtitle)
        switcher = view.findViewById(R.id.switcher)
        // Must stay last in init, since it calls setEnabled, which touches all four child views.
        applyAttributes(context, attrs)
    }

    /**
     * The view keeps no checked flag of its own; the switcher's state is the only source.
     */
    override fun isChecked(): Boolean = switcher.isChecked

    override fun toggle() {
        switcher.toggle()
    }

    override fun setChecked(checked: Boolean) {
        switcher.isChecked = checked
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        iconView.isEnabled = enabled
        titleView.isEnabled = enabled
        // Disabled text is drawn at 0.5 alpha, for example when setEnabled(false) is called.
        titleView.alpha = if (enabled) 1f else 0.5f
        subtitleView.isEnabled = enabled
        subtitleView.alpha = if (enabled) 1f else 0.5f
        switcher.isEnabled = enabled
        iconView.setImageDrawable(getIconDrawable(enabled))
        // With no matching drawable attribute this sets the background to null and clears any
        // earlier background.
        background = if (enabled) {
            backgroundEnabled
        } else {
            backgroundDisabled
        }
    }

    /**
     * The listener is handed straight to the switcher.
     */
    fun setOnCheckedChangeListener(onCheckedChangeListener: CompoundButton.OnCheckedChangeListener?) {
        switcher.setOnCheckedChangeListener(onCheckedChangeListener)
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun setSubtitle(subtitle: String?) {
        subtitleView.text = subtitle
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        // Without attrs, setEnabled never runs here, so the icon and background keep whatever the
        // layout inflates until someone calls setEnabled.
        if (attrs == null) return

        // Init from attrs
        context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.PartialPaymentView,
                0,
                0
        ).apply {
            // The finally block recycles the TypedArray even if a read throws.
            try {
                leftIconEnabled = getDrawable(R.styleable.PartialPaymentView_left_icon_enabled)
                leftIconDisabled = getDrawable(R.styleable.PartialPaymentView_left_icon_disabled)
                backgroundEnabled = getDrawable(R.styleable.PartialPaymentView_background_enabled)
                backgroundDisabled = getDrawable(R.styleable.PartialPaymentView_background_disabled)
                title = getString(R.styleable.PartialPaymentView_title)
                subtitle = getString(R.styleable.PartialPaymentView_subtitle)
                switcher.isChecked = getBoolean(R.styleable.PartialPaymentView_android_checked, false)
                // Goes through the overridden setEnabled. Because the default is true, the enabled
                // icon and background are applied even when android:enabled is absent.
                isEnabled = getBoolean(R.styleable.PartialPaymentView_android_enabled, true)
            } finally {
                recycle()
            }
        }

        // Set title and subtitle
        setTitle(title)
        setSubtitle(subtitle)
    }

    // A layered enabled icon is tinted with the theme color
    private fun getIconDrawable(enabled: Boolean): Drawable? {
        val drawable: Drawable? = if (enabled) {
            leftIconEnabled
        } else {
            leftIconDisabled
        }
        // Only an enabled LayerDrawable gets the theme tint. Disabled icons and plain drawables
        // are returned untouched, and every setEnabled(true) call tints the same instance again.
        if (enabled && drawable is LayerDrawable) {
            ContextDrawables.applyTint(drawable, ThemeColors.getThemeColor(context))
        }
        return drawable
    }
}
