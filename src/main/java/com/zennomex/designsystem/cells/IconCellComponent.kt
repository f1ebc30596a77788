/*
 * A list cell view with an optional left icon, title, optional subtitle, a counter badge and an
 * optional right icon, built from an inflated layout. The constructor inflates the layout, finds
 * the child views, then reads XML attributes into fields and pushes them through the public
 * setters, which callers can also use later. Showing or hiding the right icon switches the
 * counter's right margin, and toggling the subtitle through setSubtitleVisibility switches the
 * cell between two fixed heights.
 */
package com.zennomex.designsystem.cells

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import res.DimenRes
import res.DrawableRes
import res.IdRes
import res.LayoutRes
import res.ShadowAttrs
import res.StyleAttrRes
import app.ui.shadow.ShadowRippleDrawable
import app.ui.theme.getColorOrNull
import app.ui.theme.resolveAttributeData
import app.core.view.setMargins
import app.ui.theme.setVisibleOrGone
import app.core.view.tint

class IconCellComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    enum class IconShape(private val cornerValue: Int) {
        SQUIRCLE(0), ROUNDED(1);

        val value: Int get() = cornerValue

        companion object {
            val default = SQUIRCLE

            /**
             * Unknown values fall back to SQUIRCLE rather than failing.
             */
            fun fromValue(value: Int) = values().find { value == it.value } ?: default
        }
    }

    /**
     * Each line count is paired with its own text size dimension, applied in setSubtitleText.
     */
    enum class SubtitleLines(val lines: Int, private val textSize: Int) {
        ONE(1, DimenRes.M), TWO(2, DimenRes.L), THREE(3, DimenRes.K);

        val textSizeRes: Int
            get() = textSize

        companion object {
            val default = ONE

            /**
             * Line counts other than 1, 2 or 3 fall back to ONE.
             */
            fun fromLines(lines: Int) = values().find { lines == it.lines } ?: default
        }
    }

    private val expandedHeight = context.resources.getDimensionPixelSize(DimenRes.h)
    private val collapsedHeight = context.resources.getDimensionPixelSize(DimenRes.i)
    private val largeMargin = context.resources.getDimensionPixelSize(DimenRes.f)
    private val smallMargin = context.resources.getDimensionPixelSize(DimenRes.g)

    /**
     * Theme-resolved fallbacks for the counter background and both icon tints when the XML sets
     * none.
     */
    private val defaultCounterColor = context.resolveAttributeData(StyleAttrRes.s)
    private val defaultIconColor = context.resolveAttributeData(StyleAttrRes.v)

    private lateinit var leftIconView: ImageView
    private lateinit var rightIconView: ImageView
    private lateinit var titleView: TextView
    private lateinit var subtitleView: TextView
    private lateinit var counterContainer: FrameLayout
    private lateinit var counterBackgroundView: View
    private lateinit var counterTextView: TextView
    private var leftIconDrawable: Drawable? = null
    private var rightIconDrawable: Drawable? = null
    private var title: String? = null
    private var subtitle: String? = null
    private var counterValue: String? = null
    private var counterWidth = 0f
    private var titleColor: Int? = null
    private var subtitleColor: Int? = null
    private var counterColor: Int? = null
    private var iconShape = IconShape.default
    private var subtitleLines = IconCellComponent.SubtitleLines.default
    private var counterBackgroundColor = defaultCounterColor
    private var leftIconTint = defaultIconColor
    private var rightIconTint = defaultIconColor

    init {
        val view = View.inflate(context, LayoutRes.d, this)
        // Bounds the cell between the same two heights that updateHeight switches between.
        maxHeight = context.resources.getDimensionPixelSize(DimenRes.h)
        minHeight = context.resources.getDimensionPixelSize(DimenRes.i)
        view.background = ContextCompat.getDrawable(context, DrawableRes.a)
        leftIconView = view.findViewById(IdRes.r)
        rightIconView = view.findViewById(IdRes.u)
        titleView = view.findViewById(IdRes.I)
        subtitleView = view.findViewById(IdRes.G)
        counterContainer = view.findViewById(IdRes.j)
        counterBackgroundView = view.findViewById(IdRes.w)
        counterTextView = view.findViewById(IdRes.i)

        // Runs last because applying attributes calls setters that dereference the lateinit views
        // assigned above.
        readAttributes(context, attrs)
    }

    private fun updateHeight(needIncreaseMargin: Boolean) {
        val height = (if (needIncreaseMargin) expandedHeight else collapsedHeight)
        // updateLayoutParams needs existing layout params, so this throws if the cell has not been
        // given any yet, for example before it is added to a parent.
        updateLayoutParams {
            this.height = height
        }
    }

    /**
     * Called with true when the right icon is hidden, so the counter then sits further from the
     * edge with largeMargin instead of smallMargin.
     */
    private fun applyRightIconMargin(needIncreaseMargin: Boolean) {
        val margin = (if (needIncreaseMargin) largeMargin else smallMargin)
        counterContainer.setMargins(right = margin)
    }

    fun setTitle(value: String?, @ColorInt color: Int? = null) {
        titleView.text = value
        color?.let(::setTitleColor)
    }

    private fun updateCounter(value: String?, @ColorInt bgColor: Int?, @ColorInt color: Int?, width: Float) {
        setCounterValue(value)
        setCounterWidth(width)
        // The badge shows only when the value has a non-whitespace character and a background
        // color is given; the width is applied even when the badge stays hidden.
        val showCounter = value != null && !value.isBlank() && bgColor != null
        setCounterVisibility(showCounter)
        color?.let(::setCounterColor)
        bgColor?.let(::setCounterBgColor)
    }

    fun setCounterBgColor(@ColorInt color: Int) {
        // The drawable kind depends on iconShape as read from XML: SQUIRCLE gets a
        // ShadowRippleDrawable in this color, any other shape gets DrawableRes.e passed through
        // tint.
        counterBackgroundView.background = when (iconShape) {
            IconShape.SQUIRCLE -> ShadowRippleDrawable(color)
            else -> ContextCompat.getDrawable(context, DrawableRes.e)?.tint(color, false)
        }
    }

    fun setCounterColor(@ColorInt color: Int) {
        counterTextView.setTextColor(color)
    }

    fun setCounterValue(value: String?) {
        counterTextView.text = value
    }

    fun setCounterVisibility(isVisible: Boolean) {
        counterContainer.setVisibleOrGone(isVisible)
    }

    fun setLeftIcon(drawable: Drawable?) {
        leftIconView.setImageDrawable(drawable)
        setLeftIconVisibility(drawable != null)
    }

    fun setLeftIconVisibility(isVisible: Boolean) {
        leftIconView.setVisibleOrGone(isVisible)
    }

    fun setRightIcon(drawable: Drawable?) {
        rightIconView.setImageDrawable(drawable)
        setRightIconVisibility(drawable != null)
    }

    fun setRightIconVisibility(isVisible: Boolean) {
        rightIconView.setVisibleOrGone(isVisible)
        // Hiding the right icon widens the counter's right margin; showing it narrows the margin
        // back.
        applyRightIconMargin(!isVisible)
    }

    fun setSubtitleColor(@ColorInt color: Int) {
        subtitleView.setTextColor(color)
    }

    fun setSubtitleVisibility(isVisible: Boolean) {
        subtitleView.setVisibleOrGone(isVisible)
        // Only this method resizes the cell; setSubtitleText changes visibility alone and leaves
        // the height as it was.
        updateHeight(isVisible)
    }

    private fun applyAttributes() {
        // Fields filled by readAttributes are pushed through the public setters; icons are tinted
        // first, and a null drawable stays null.
        setLeftIcon(leftIconDrawable?.tint(leftIconTint))
        setRightIcon(rightIconDrawable?.tint(rightIconTint))
        setTitle(title, titleColor)
        setSubtitleText(subtitle?.takeIf { !it.isBlank() }?.let(::SpannableString), subtitleColor, subtitleLines)
        // iconShape must already be read at this point because setCounterBgColor branches on it.
        updateCounter(counterValue, counterBackgroundColor, counterColor, counterWidth)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        context.theme.obtainStyledAttributes(
            attrs, ShadowAttrs.b1, 0, 0
        ).apply {
            try {
                title = getString(ShadowAttrs.o1)
                subtitle = getString(ShadowAttrs.l1)
                leftIconDrawable = getDrawable(ShadowAttrs.g1)
                rightIconDrawable = getDrawable(ShadowAttrs.i1)
                counterValue = getString(ShadowAttrs.e1)
                counterWidth = getDimension(ShadowAttrs.f1, 0f)
                titleColor = getColorOrNull(ShadowAttrs.p1)
                subtitleColor = getColorOrNull(ShadowAttrs.m1)
                counterColor = getColorOrNull(ShadowAttrs.c1)
                iconShape = IconShape.fromValue(getInt(ShadowAttrs.d1, IconShape.SQUIRCLE.value))
                subtitleLines = SubtitleLines.fromLines(getInt(ShadowAttrs.n1, SubtitleLines.ONE.lines))
                // Missing tint and counter background attributes keep the theme-resolved defaults.
                leftIconTint = getColor(ShadowAttrs.h1, defaultIconColor)
                rightIconTint = getColor(ShadowAttrs.j1, defaultIconColor)
                counterBackgroundColor = getColor(ShadowAttrs.k1, defaultCounterColor)
            } finally {
                // The array is recycled in finally so it is released even if a read throws; every
                // value is copied to a field first.
                recycle()
            }
        }

        // Applied only after recycling, from the copied fields, so no TypedArray access happens
        // during the setters.
        applyAttributes()
    }

    private fun setCounterWidth(counterWidth: Float) {
        // Zero, the default when the attribute is absent, keeps the layout's own size; any other
        // value makes the background a square, so 24.7px gives 24 by 24.
        if (counterWidth == 0f) return
        counterBackgroundView.layoutParams.apply {
            val intSize = counterWidth.toInt()
            height = intSize
            width = intSize
        }
    }

    fun setTitleColor(@ColorInt color: Int) {
        titleView.setTextColor(color)
    }

    fun setSubtitleText(
        value: Spannable?, @ColorInt color: Int? = null, subtitleLinesType: SubtitleLines = SubtitleLines.default
    ) {
        // maxLines and text size both come from the line type, so TWO limits the subtitle to two
        // lines at the size of DimenRes.L.
        subtitleView.maxLines = subtitleLinesType.lines
        subtitleView.text = value
        // Null or whitespace-only text hides the view; the line count and size are still applied.
        subtitleView.setVisibleOrGone(!(value == null || value.isBlank()))
        // getDimension returns pixels, which is why the size unit is COMPLEX_UNIT_PX rather than
        // SP.
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(subtitleLinesType.textSizeRes))
        color?.let(::setSubtitleColor)
    }

    companion object
}
