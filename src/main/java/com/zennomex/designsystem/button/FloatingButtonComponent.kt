/*
 * A clickable frame shows an icon and an optional single-line title side by side, inside a shimmer
 * layer that animates while loading, on a ripple background with an optional shadow. The init
 * block reads styled attributes and builds the background. bindContent then assembles the child
 * views, and applyColors installs color state lists that switch icon and text colors with the
 * enabled state. The expanded and loading flags combine with isEnabled to decide clickability, and
 * setPressed suppresses pressed feedback whenever the view is not clickable.
 */
package com.zennomex.designsystem.button

import android.animation.LayoutTransition
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.view.isGone
import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerFrameLayout
import designsystem.R
import app.ui.shadow.ShadowRippleDrawable
import shadow.CustomShadowParams as ShadowParams
import app.ui.theme.getResourceIdOrNull
import app.theme2.readShadowStyle
import app.core.view.requireThemeContext
import app.theme2.resolveAttrData
import app.ui.util.setVisible
import app.ui.util.tintDrawable

class FloatingButtonComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.floatingButtonStyle
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Tracks whether the title is shown; it is read from attributes in init and afterwards changed
     * only through setExpanded.
     */
    private var expanded = false

    /**
     * True between startLoading and stopLoading; setEnabled checks it so that enabling the view
     * during loading does not make it clickable.
     */
    private var loading = false

    private val icon = ImageView(context)
    private val title = TextView(context, null, R.attr.textFloatingButtonTitle)
    private val shimmerLayout = ShimmerFrameLayout(context)

    init {
        isClickable = true

        // Passing defStyleAttr lets the theme's floatingButtonStyle supply any attribute the
        // layout leaves unset.
        val styledAttributes =
            context.obtainStyledAttributes(attrs, R.styleable.FloatingButtonComponent, defStyleAttr, 0)
        val iconDrawable = styledAttributes.getDrawable(R.styleable.FloatingButtonComponent_icon)
        val titleText = styledAttributes.getString(R.styleable.FloatingButtonComponent_title)
        // The fallback colors come from theme attributes, so an unset tint follows the current
        // theme.
        val iconTint = styledAttributes.getColor(
            R.styleable.FloatingButtonComponent_iconTint,
            context.resolveAttrData(R.attr.textPrimary)
        )
        val textColor = styledAttributes.getColor(
            R.styleable.FloatingButtonComponent_titleTint,
            context.resolveAttrData(R.attr.textContrast)
        )
        val backgroundColor = styledAttributes.getColor(
            R.styleable.FloatingButtonComponent_buttonBackground,
            context.resolveAttrData(R.attr.bgSecondary)
        )
        val betweenMargin = styledAttributes.getDimensionPixelSize(R.styleable.FloatingButtonComponent_betweenMargin, 0)
        // This must be read before bindContent runs, because bindContent hides the title when
        // expanded is false.
        expanded = styledAttributes.getBoolean(R.styleable.FloatingButtonComponent_expanded, false)
        // Assigning isEnabled runs the overridden setEnabled; icon and title are already
        // constructed, and loading is still false, so clickability equals the attribute value.
        isEnabled = styledAttributes.getBoolean(R.styleable.FloatingButtonComponent_android_enabled, true)

        // An optional shadow style id becomes a one-element list; if the attribute is missing or
        // readShadowStyle returns null, the list is empty.
        val shadowParams = styledAttributes.getResourceIdOrNull(R.styleable.FloatingButtonComponent_shadow)?.let {
            requireThemeContext().readShadowStyle(it)
        }?.let { listOf(it) } ?: emptyList<ShadowParams>()

        styledAttributes.recycle()

        // The ripple color comes from the theme's colorControlHighlight.
        val pressedColor = ColorStateList.valueOf(
            requireThemeContext().resolveAttrData(android.R.attr.colorControlHighlight)
        )
        background = ShadowRippleDrawable(
            backgroundColor,
            shadowParams,
            rippleStateList = pressedColor
        )

        bindContent(iconDrawable, titleText, iconTint, textColor, betweenMargin)

        // The transition is installed last, so adding the shimmer layout in bindContent is not
        // animated.
        layoutTransition = LayoutTransition()
    }

    /**
     * Icon and title are updated too, so their color state lists switch. Clickability needs both
     * enabled and not loading; for example, setEnabled(true) during loading leaves the view
     * unclickable.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        icon.isEnabled = enabled
        title.isEnabled = enabled
        isClickable = enabled && !loading
    }

    /**
     * When the view is disabled or loading, the pressed state is forced to false so the ripple
     * does not show.
     */
    override fun setPressed(pressed: Boolean) {
        if (isClickable) {
            super.setPressed(pressed)
        } else {
            super.setPressed(false)
        }
    }

    /**
     * The call is ignored when the value is unchanged or the view is disabled; in that case
     * expanded keeps its old value, so the same call made after enabling still takes effect.
     */
    fun setExpanded(newExpandedValue: Boolean) {
        if (expanded == newExpandedValue || !isEnabled) return

        expanded = newExpandedValue
        title.setVisible(newExpandedValue)
    }

    fun setTitle(text: CharSequence?) {
        title.text = text
    }

    fun setTitle(@StringRes textResource: Int) {
        title.setText(textResource)
    }

    fun setIcon(icon: Drawable?) {
        this.icon.setImageDrawable(icon)
    }

    fun setIcon(@DrawableRes icon: Int) {
        this.icon.setImageResource(icon)
    }

    /**
     * Only the drawable currently set is tinted; a drawable set later through setIcon is not
     * tinted by this call, and a null drawable is skipped.
     */
    fun setIconTint(@ColorInt iconTint: Int) {
        icon.drawable?.tintDrawable(iconTint)
    }

    /**
     * Установка отступа между иконкой и названием
     */
    fun setBetweenMargin(betweenMargin: Int) {
        // Before the title has a parent its layout params are null and nothing happens.
        // Reassigning the params makes the new margin take effect.
        val layoutParams = title.layoutParams as? MarginLayoutParams
        layoutParams?.let {
            it.marginStart = betweenMargin
            title.layoutParams = it
        }
    }

    /**
     * Clicks are disabled and the shimmer is shown; the loading flag keeps setEnabled from
     * restoring clickability until stopLoading.
     */
    fun startLoading() {
        loading = true
        isClickable = false
        shimmerLayout.showShimmer(true)
    }

    fun stopLoading() {
        loading = false
        // Clickability is restored from the current enabled state, not from the state before
        // loading began.
        isClickable = isEnabled
        shimmerLayout.hideShimmer()
    }

    /**
     * Builds the tree shimmer layout → horizontal LinearLayout → icon then title, centered in this
     * frame; expanded must already hold its attribute value.
     */
    @Suppress("DEPRECATION")
    private fun bindContent(
        iconDrawable: Drawable?,
        titleText: String?,
        @ColorInt iconTint: Int,
        @ColorInt textColor: Int,
        betweenMargin: Int
    ) {
        val contentLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        val titleParams = MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginStart = betweenMargin
        }

        // The drawable is tinted before it is set; a null drawable skips tinting.
        iconDrawable?.tintDrawable(iconTint)
        // The icon is hidden from accessibility services, leaving the title as the readable label.
        icon.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        icon.setImageDrawable(iconDrawable)

        // Сбрасываем вертикальное смещение заголовка
        title.translationY = 0f
        title.text = titleText
        title.ellipsize = null
        title.isSingleLine = true
        // The title is visible by default, so it is hidden here only when the button starts
        // collapsed.
        if (!expanded) {
            title.isGone = true
        }

        applyColors(iconTint, textColor)

        val contentLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
        }

        // With autoStart off, the shimmer runs only when startLoading calls showShimmer(true);
        // unhighlighted content is drawn at alpha 0.4.
        shimmerLayout.setShimmer(
            Shimmer.AlphaHighlightBuilder().setDuration(
                resources.getInteger(R.integer.shimmerAnimationDuration).toLong()
            ).setBaseAlpha(0.4f).setAutoStart(false).build()
        )
        // The shimmer is hidden initially so the content draws normally until loading starts.
        shimmerLayout.hideShimmer()
        shimmerLayout.addView(contentLayout)
        contentLayout.addView(icon, contentLayoutParams)
        contentLayout.addView(title, titleParams)
        addView(shimmerLayout, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /**
     * The disabled tint is read from the theme's floatingButtonStyle rather than from the view's
     * own attributes; 0xFFCCCCCC is used when that attribute is absent.
     */
    private fun applyColors(
        enabledIconTint: Int,
        enabledTextColor: Int
    ) {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(R.attr.floatingButtonStyle, typedValue, true)

        val floatingButtonStyleResourceId = typedValue.resourceId
        val styledAttributes = context.theme.obtainStyledAttributes(
            floatingButtonStyleResourceId,
            R.styleable.FloatingButtonComponent_Colors
        )
        val disabledIconTint = styledAttributes.getColor(
            R.styleable.FloatingButtonComponent_Colors_disabledIconTint,
            0xFFCCCCCC.toInt()
        )
        styledAttributes.recycle()

        // The first matching state spec wins. The spec with a negated state_enabled matches only
        // when disabled, and the empty spec matches everything else, so a disabled view gets
        // disabledIconTint and an enabled one gets enabledIconTint.
        val iconTintStateList = ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf()
            ),
            intArrayOf(
                disabledIconTint,
                enabledIconTint
            )
        )
        // Disabled text reuses the disabled icon tint, so both children share one disabled color.
        val textColorStateList = ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf()
            ),
            intArrayOf(
                disabledIconTint,
                enabledTextColor
            )
        )

        icon.imageTintList = iconTintStateList
        title.setTextColor(textColorStateList)
    }
}
