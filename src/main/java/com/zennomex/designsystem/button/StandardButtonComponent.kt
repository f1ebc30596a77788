/*
 * A fixed-height frame button holds optional left and right icons plus a centered column with a
 * single-line title and an optional subtitle, all inside a shimmer layer used while loading.
 * StyleHolder keeps one style resource for the enabled state and one for the disabled state.
 * updateStyle picks one by isEnabled, and assigning style triggers applyStyle. applyStyle reads
 * background, text and icon colors into ButtonAppearance and rebuilds the ripple background,
 * adding shadows only for the Primary style when shouldShowShadowRule is true. updatePadding
 * recomputes content padding whenever icon or subtitle visibility changes.
 */
package com.zennomex.designsystem.button

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.core.view.isVisible
import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerFrameLayout
import designsystem.R
import app.ui.shadow.ShadowRippleDrawable
import shadow.CustomShadowParams as ShadowParams
import app.ui.theme.getResourceIdOrNull
import app.theme2.readShadowStyle
import app.core.view.requireThemeContext
import app.theme2.resolveAttrData
import app.ui.util.tintDrawable

class StandardButtonComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The shimmer layout is the frame's only direct child; the icons and the text column are added
     * inside it.
     */
    private val shimmerLayout = ShimmerFrameLayout(context)
    private val iconLeftView = ImageView(context)
    private val iconRightView = ImageView(context)
    private val contentLayout = LinearLayout(context)
    private val titleView = TextView(context, null, R.attr.textTitleButton)
    private val subtitleView = TextView(context, null, R.attr.textMessageBodyText)

    private val iconPadding: Int = resources.getDimensionPixelSize(R.dimen.iconMargin)
    private val basePadding: Int = resources.getDimensionPixelSize(R.dimen.doublePadding)
    private val subtitlePadding: Int = resources.getDimensionPixelSize(R.dimen.subtitlePadding)
    /**
     * onMeasure writes this height into the layout params after every measure.
     */
    private val height = resources.getDimensionPixelSize(R.dimen.standardButtonHeight)

    /**
     * Assigned in init before the first updateStyle; the setters replace one of its two ids
     * through copy.
     */
    private var styles: StyleHolder
    /**
     * The setter ignores 0 and unchanged ids, so applyStyle runs only when the active style
     * actually changes. Setting the same id again does not re-read its colors.
     */
    @StyleRes
    var style = 0
        private set(value) {
            if (field != value && value != 0) {
                field = value
                applyStyle()
            }
        }

    /**
     * Null until the first applyStyle; tintIcon and setBackground do nothing while it is null.
     */
    private var appearance: ButtonAppearance? = null

    /**
     * A change rebuilds the background; shadows appear only while the active style is Primary and
     * this flag is true.
     */
    var shouldShowShadowRule: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                setBackground(style == R.style.StandardButtonStyle_Primary && value)
            }
        }

    /**
     * updateLoading runs only when the value changes.
     */
    var loading: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                updateLoading()
            }
        }

    /**
     * The shimmer layout is added first so setupIcons and setupTexts can add into it. updateStyle
     * comes after the children exist, so applyStyle can color the texts and tint the icons.
     */
    init {
        setupShimmer()
        val styledAttributes = context.obtainStyledAttributes(
            attrs,
            R.styleable.StandardButtonComponent,
            defStyleAttr,
            0
        )

        val iconLeft = styledAttributes.getDrawable(R.styleable.StandardButtonComponent_iconLeft)
        val iconRight = styledAttributes.getDrawable(R.styleable.StandardButtonComponent_iconRight)
        val title = styledAttributes.getString(R.styleable.StandardButtonComponent_standardButtonTitle)
        val subtitle = styledAttributes.getString(R.styleable.StandardButtonComponent_standardButtonSubtitle)
        // Missing attributes default to the Primary style when enabled and the Secondary style
        // when disabled.
        val enabledStyle = readEnabledStyle(styledAttributes)
        val disabledStyle = readDisabledStyle(styledAttributes)
        styles = StyleHolder(enabledStyle, disabledStyle)
        loading = styledAttributes.getBoolean(R.styleable.StandardButtonComponent_loading, false)
        styledAttributes.recycle()

        // Icons are set before any appearance exists, so their first tint comes from applyStyle
        // via updateStyle.
        setupIcons(iconLeft, iconRight)
        setupTexts(title, subtitle)
        updateStyle()
        updatePadding()
    }

    /**
     * applyStyle reruns only if the replaced id is the one currently active and differs from it.
     */
    fun setEnabledStyle(@StyleRes enabledStyle: Int) {
        styles = styles.copy(enabledStyle = enabledStyle)
        updateStyle()
        updatePadding()
    }

    fun setDisabledStyle(@StyleRes disabledStyle: Int) {
        styles = styles.copy(disabledStyle = disabledStyle)
        updateStyle()
        updatePadding()
    }

    /**
     * super runs first so updateStyle reads the new isEnabled. Any loading state is also cleared,
     * which stops the shimmer and sets clickability from isEnabled.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        isClickable = enabled
        loading = false
        updateStyle()
    }

    /**
     * A null drawable hides the view but leaves the previous drawable inside it. Tinting uses the
     * current appearance, if there is one.
     */
    fun setIconLeft(drawable: Drawable?) {
        if (drawable != null) iconLeftView.setImageDrawable(drawable)
        tintIcon(iconLeftView)
        iconLeftView.isVisible = drawable != null
        updatePadding()
    }

    /**
     * An id of 0 is ignored entirely: the icon is neither changed nor hidden.
     */
    fun setIconLeft(@DrawableRes drawableRes: Int) {
        if (drawableRes != 0) {
            iconLeftView.setImageResource(drawableRes)
            tintIcon(iconLeftView)
            iconLeftView.isVisible = true
            updatePadding()
        }
    }

    fun setIconRight(drawable: Drawable?) {
        if (drawable != null) iconRightView.setImageDrawable(drawable)
        tintIcon(iconRightView)
        iconRightView.isVisible = drawable != null
        updatePadding()
    }

    fun setIconRight(@DrawableRes drawableRes: Int) {
        if (drawableRes != 0) {
            iconRightView.setImageResource(drawableRes)
            tintIcon(iconRightView)
            iconRightView.isVisible = true
            updatePadding()
        }
    }

    fun setTitle(title: CharSequence) {
        titleView.text = title
    }

    fun setTitle(@StringRes titleRes: Int) {
        titleView.setText(titleRes)
    }

    /**
     * Only null hides the subtitle; an empty string keeps it visible, so the vertical padding
     * stays at subtitlePadding.
     */
    fun setSubtitle(subtitle: CharSequence?) {
        subtitleView.text = subtitle
        subtitleView.isVisible = subtitle != null
        updatePadding()
    }

    fun setSubtitle(@StringRes subtitleRes: Int) {
        subtitleView.setText(subtitleRes)
        subtitleView.isVisible = true
        updatePadding()
    }

    /**
     * After each measure, the layout params height is set to the fixed button height. The cast
     * assumes the view already has layout params from its parent.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val params = layoutParams as ViewGroup.LayoutParams
        params.height = height
        layoutParams = params
    }

    /**
     * Reads background, title and icon colors from the active style, each defaulting to black. It
     * then rebuilds the background, colors both texts and tints whichever icons currently have
     * drawables.
     */
    private fun applyStyle() {
        val attrs = context.theme.obtainStyledAttributes(style, R.styleable.StandardButtonStyle)

        val backgroundColor =
            attrs.getColor(R.styleable.StandardButtonStyle_buttonBackgroundColor, Color.BLACK)
        val textColor =
            attrs.getColor(R.styleable.StandardButtonStyle_titleColor, Color.BLACK)
        val iconTint =
            attrs.getColor(R.styleable.StandardButtonStyle_iconTint, Color.BLACK)
        attrs.recycle()

        appearance = ButtonAppearance(
            backgroundColor = backgroundColor,
            textColor = textColor,
            iconTint = iconTint
        )
        setBackground(style == R.style.StandardButtonStyle_Primary && shouldShowShadowRule)
        titleView.setTextColor(textColor)
        subtitleView.setTextColor(textColor)

        iconLeftView.drawable?.tintDrawable(iconTint)
        iconRightView.drawable?.tintDrawable(iconTint)
    }

    /**
     * Does nothing before the first applyStyle, or when the view has no drawable.
     */
    private fun tintIcon(view: ImageView) {
        appearance?.let { view.drawable?.tintDrawable(it.iconTint) }
    }

    /**
     * Each text is kept to one line, truncated with an ellipsis at the end and centered
     * horizontally.
     */
    private fun styleText(textView: TextView) {
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.isSingleLine = true
        textView.gravity = Gravity.CENTER_HORIZONTAL
    }

    @StyleRes
    private fun readDisabledStyle(styledAttrs: TypedArray): Int {
        return styledAttrs.getResourceIdOrNull(R.styleable.StandardButtonComponent_disabledStyle)
            ?: R.style.StandardButtonStyle_Secondary
    }

    @StyleRes
    private fun readEnabledStyle(styledAttrs: TypedArray): Int {
        return styledAttrs.getResourceIdOrNull(R.styleable.StandardButtonComponent_enabledStyle)
            ?: R.style.StandardButtonStyle_Primary
    }

    /**
     * For example, a disabled button with default attributes resolves to
     * StandardButtonStyle_Secondary.
     */
    private fun updateStyle() {
        style = if (isEnabled) styles.enabledStyle else styles.disabledStyle
    }

    /**
     * A new ripple drawable is built in the current background color with 4.0 passed as
     * powerFactor; nothing happens before an appearance exists.
     */
    private fun setBackground(isShowShadow: Boolean) {
        appearance?.let {
            val pressedColor = ColorStateList.valueOf(
                context.resolveAttrData(android.R.attr.colorControlHighlight)
            )
            val pressedShadows = if (isShowShadow) getShadowParams() else emptyList()
            val standardButtonPressCornerRadius = 4.0
            background = ShadowRippleDrawable(
                backgroundColor = it.backgroundColor,
                customShadowLayers = pressedShadows,
                powerFactor = standardButtonPressCornerRadius,
                rippleStateList = pressedColor
            )
        }
    }

    /**
     * Left and right icons sit at opposite ends of the frame, vertically centered and inset by
     * basePadding. Each starts hidden when its attribute is absent.
     */
    private fun setupIcons(iconLeft: Drawable?, iconRight: Drawable?) {
        val iconLeftParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.START or Gravity.CENTER
            marginStart = basePadding
        }

        val iconRightParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.END or Gravity.CENTER
            marginEnd = basePadding
        }

        iconLeftView.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        iconLeftView.id = R.id.standard_button_component_icon_left

        iconRightView.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        iconRightView.id = R.id.standard_button_component_icon_right

        setIconLeft(iconLeft)
        setIconRight(iconRight)

        shimmerLayout.addView(iconLeftView, iconLeftParams)
        shimmerLayout.addView(iconRightView, iconRightParams)
    }

    /**
     * Returns zero to two layers, default shadow first, then button shadow; a style that
     * readShadowStyle cannot read is left out.
     */
    private fun getShadowParams(): List<ShadowParams> {
        val result = mutableListOf<ShadowParams>()
        requireThemeContext().readShadowStyle(R.style.DefaultShadowStyle)?.let {
            result.add(it)
        }
        requireThemeContext().readShadowStyle(R.style.ButtonShadowStyle)?.let {
            result.add(it)
        }
        return result
    }

    /**
     * Starting reapplies the current style's colors and shows the animated shimmer. Stopping
     * restores clickability from isEnabled and both stops and hides the shimmer.
     */
    private fun updateLoading() {
        if (loading) {
            isClickable = false
            applyStyle()
            shimmerLayout.showShimmer(true)
        } else {
            isClickable = isEnabled
            shimmerLayout.stopShimmer()
            shimmerLayout.hideShimmer()
        }
    }

    /**
     * Horizontal padding is iconPadding when either icon is visible, otherwise basePadding;
     * vertical padding is subtitlePadding when the subtitle is visible. For example, a left icon
     * with no subtitle gives iconPadding at left and right and basePadding at top and bottom.
     */
    private fun updatePadding() {
        val horizontalPadding = if (iconLeftView.isVisible || iconRightView.isVisible) {
            iconPadding
        } else {
            basePadding
        }

        val verticalPadding = if (subtitleView.isVisible) {
            subtitlePadding
        } else {
            basePadding
        }

        // setPadding is skipped when all four sides already match, so no needless layout request
        // is made.
        if (horizontalPadding == contentLayout.paddingLeft && horizontalPadding == contentLayout.paddingRight &&
            verticalPadding == contentLayout.paddingTop && verticalPadding == contentLayout.paddingBottom
        ) {
            return
        }

        contentLayout.setPadding(
            horizontalPadding,
            verticalPadding,
            horizontalPadding,
            verticalPadding
        )
    }

    /**
     * The column spans the full width and centers its texts. A null title becomes an empty string,
     * and a null subtitle starts hidden.
     */
    private fun setupTexts(title: String?, subtitle: String?) {
        contentLayout.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }
        contentLayout.orientation = LinearLayout.VERTICAL
        contentLayout.gravity = Gravity.CENTER

        val textParams = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )

        styleText(titleView)
        titleView.id = R.id.standard_button_component_title

        styleText(subtitleView)
        subtitleView.id = R.id.standard_button_component_subtitle
        subtitleView.includeFontPadding = false

        setTitle(title ?: "")
        setSubtitle(subtitle)

        contentLayout.addView(titleView, textParams)
        contentLayout.addView(subtitleView, textParams)

        // The column is added after the icons, so it draws above them; its padding keeps the text
        // clear of the icons.
        shimmerLayout.addView(contentLayout)
    }

    /**
     * The base alpha is read as a float from a dimension resource. The shimmer is built without
     * auto start, then hidden and stopped, so nothing animates until loading is set.
     */
    private fun setupShimmer() {
        val resources = context.resources
        val duration = resources.getInteger(R.integer.shimmerAnimationDuration)
        val baseAlphaValue = TypedValue()
        resources.getValue(R.dimen.shimmerBaseAlpha, baseAlphaValue, true)
        val builder = Shimmer.AlphaHighlightBuilder()
            .setAutoStart(false)
            .setBaseAlpha(baseAlphaValue.float)
            .setDuration(duration.toLong())

        shimmerLayout.setShimmer(builder.build())
        shimmerLayout.hideShimmer()
        shimmerLayout.stopShimmer()
        addView(shimmerLayout)
    }

    /**
     * Colors taken from the active style; setBackground and tintIcon read them later.
     */
    private data class ButtonAppearance(
        @ColorInt val backgroundColor: Int,
        @ColorInt val textColor: Int,
        @ColorInt val iconTint: Int
    )

    /**
     * Holds the enabled and disabled style ids; updateStyle chooses between them by isEnabled.
     */
    private data class StyleHolder(
        @StyleRes val enabledStyle: Int,
        @StyleRes val disabledStyle: Int
    )
}
