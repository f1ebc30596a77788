/*
 * A FrameLayout button whose look is driven by a type (PRIMARY or SECONDARY), a state (DEFAULT,
 * LOADING or DISABLED) and optional left and right icons, all first read from styled attributes
 * through ButtonStyle. Changes go through two recomputations: updateTitleConstraints repositions
 * the title and subtitle margins around the visible icons, and updateAppearance rebuilds the
 * shimmer, text colors, icon tint, background and enabled and clickable flags. A background or
 * text color set by callers overrides the one derived from the type's appearance. Changes in
 * pressed state play animators loaded from resources.
 */
package com.zennomex.designsystem.button

import android.animation.Animator
import android.animation.AnimatorInflater
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.facebook.shimmer.ShimmerFrameLayout
import res.AnimatorRes
import res.DimenRes
import res.IdRes
import res.LayoutRes
import res.ShadowAttrs
import res.StyleAttrRes
import app.ui.util.isVisible
import app.ui.theme.setEnabledRecursive
import views.setTextOrHide
import app.ui.theme.setVisibleOrGone
import app.core.view.tint
import app.ui.theme.tintWithList

class ButtonComponent
@JvmOverloads
constructor(
    context: Context,
    attributeSet: AttributeSet?,
    defStyleAttr: Int = StyleAttrRes.h
) : FrameLayout(context, attributeSet, defStyleAttr) {

    /**
     * Фон, заданный через [setButtonColor] или [resetBackground]; если null, фон строится по [type]
     */
    private var backgroundDrawable: Drawable? = null

    // Text colors set through setButtonTextColor; while null, updateAppearance derives them from
    // the current type's appearance.
    private var textColorStateList: ColorStateList? = null

    // Both animators get this view as target in init; setPressed cancels one before starting the
    // other, so they never run at the same time.
    private val pressedAnimator: Animator = AnimatorInflater.loadAnimator(context, AnimatorRes.a)
    private val releaseAnimator: Animator = AnimatorInflater.loadAnimator(context, AnimatorRes.b)

    // These dimensions are read lazily, on the first updateTitleConstraints or updateAppearance
    // call in init; the Int ones truncate the pixel value, so 12.7px becomes 12.
    private val marginHorizontalTitleWithIcons by lazy { readMarginHorizontalTitleWithIcons(context) }
    private val cornersRadius by lazy { readCornersRadius(context) }
    private val commonSideMargin by lazy { readCommonSideMargin(context) }
    private val addIconSideMargin by lazy { readAddIconSideMargin(context) }

    private fun readAddIconSideMargin(context: Context) = context.resources
        .getDimension(DimenRes.o)
        .toInt()

    private fun readCommonSideMargin(context: Context) = context.resources
        .getDimension(DimenRes.d)
        .toInt()

    // Stays a Float because it is passed as a pixel corner radius to the ButtonDrawables
    // factories.
    private fun readCornersRadius(context: Context) = context.resources
        .getDimension(DimenRes.a)

    private fun readMarginHorizontalTitleWithIcons(context: Context): Int {
        return context.resources.getDimension(DimenRes.c).toInt()
    }

    private val titleView: TextView
    private val subtitleView: TextView
    private val shimmerLayout: ShimmerFrameLayout
    private val iconView: ImageView
    private val rightIconView: ImageView

    // Styled attributes obtained once in init; the title, subtitle, icon, layout style, type, icon
    // tint and enabled flag are all read from here.
    private val attributes: ButtonStyle

    // currentButtonAppearance looks up the current type with getValue, which throws if this map
    // has no entry for that type.
    private val appearances: Map<ButtonType, ButtonAppearance>

    // Readable from outside but changed only through setType, which skips the update when the type
    // is unchanged.
    var type: ButtonType
        private set

    private val currentButtonAppearance: ButtonAppearance
        get() = appearances.getValue(type)

    // Only STYLE_SMALL (1) is treated specially; any other value gets the centered layout.
    private val layoutMode: Int

    private var state: ButtonState

    init {

        // Inflation must come first: every findViewById below and all later updates assume these
        // child views exist.
        View.inflate(context, LayoutRes.b, this)
        titleView = findViewById(IdRes.I)
        subtitleView = findViewById(IdRes.G)
        shimmerLayout = findViewById(IdRes.b)
        iconView = findViewById(IdRes.m)
        rightIconView = findViewById(IdRes.n)

        attributes = ButtonStyle.obtain(context, attributeSet, defStyleAttr)
        appearances = attributes.appearances

        titleView.text = attributes.title
        subtitleView.setTextOrHide(attributes.subtitle)
        layoutMode = attributes.style

        type = attributes.type

        state = ButtonState.DEFAULT

        // layoutMode, type and state must be assigned before this call, because setIcon recomputes
        // the title constraints and the appearance from them.
        setIcon(attributes.icon)

        isClickable = true
        pressedAnimator.setTarget(this)
        releaseAnimator.setTarget(this)

        // Runs again after isClickable was forced to true above, so the enabled and clickable
        // flags end up matching the initial DEFAULT state.
        minimumHeight = resources.getDimension(DimenRes.b).toInt()

        updateAppearance()
    }

    // Clones the constraints of the title's parent ConstraintLayout, sets vertical bias and side
    // margins for title and subtitle, and applies them back. In small mode the text sits at the
    // top (bias 0) and each side is widened only where its own icon is visible; otherwise the text
    // is centered (bias 0.5) and both sides share one margin, widened when either icon is visible.
    // Example: small mode with only the left icon shown gives start =
    // marginHorizontalTitleWithIcons + addIconSideMargin and end = commonSideMargin.
    private fun updateTitleConstraints() {
        val iconViewConstraintLayout = titleView.parent as ConstraintLayout
        val set = ConstraintSet()
        set.clone(iconViewConstraintLayout)
        val startMargin: Int
        val endMargin: Int
        if (layoutMode == STYLE_SMALL) {
            set.setVerticalBias(titleView.id, 0f)
            set.setVerticalBias(subtitleView.id, 0f)
            startMargin = if (iconView.isVisible) {
                marginHorizontalTitleWithIcons + addIconSideMargin
            } else {
                commonSideMargin
            }
            endMargin = if (rightIconView.isVisible) {
                marginHorizontalTitleWithIcons + addIconSideMargin
            } else {
                commonSideMargin
            }
        } else {
            set.setVerticalBias(titleView.id, 0.5f)
            set.setVerticalBias(subtitleView.id, 0.5f)
            startMargin = if (iconView.isVisible || rightIconView.isVisible) {
                marginHorizontalTitleWithIcons
            } else {
                commonSideMargin
            }
            endMargin = startMargin
        }
        set.setMargin(titleView.id, ConstraintSet.START, startMargin)
        set.setMargin(titleView.id, ConstraintSet.END, endMargin)
        set.setMargin(subtitleView.id, ConstraintSet.START, startMargin)
        set.setMargin(subtitleView.id, ConstraintSet.END, endMargin)
        set.applyTo(iconViewConstraintLayout)
    }

    private fun updateAppearance() {
        // The shimmer is shown only in LOADING and hidden in every other state, so leaving LOADING
        // stops it.
        if (state == ButtonState.LOADING) {
            shimmerLayout.showShimmer(true)
        } else {
            shimmerLayout.hideShimmer()
        }

        // Title and subtitle always share one color list, either the explicit one or the one built
        // from the current type's appearance.
        val textColorList = textColorStateList ?: ButtonDrawables.createAppearanceColors(currentButtonAppearance)

        titleView.setTextColor(textColorList)
        subtitleView.setTextColor(textColorList)

        // Если tint иконки задан явно, красим им; иначе, при необходимости, цветом текста
        val iconTint = attributes.iconTint
        // The text-color fallback runs when no tint attribute was given or the tint call yields
        // null, and only if the enabled attribute read from XML was true; the current enabled
        // state is not checked.
        if (iconTint == null || iconView.drawable?.tint(iconTint.toInt(), true) == null) {
            if (attributes.enabled) {
                iconView.drawable?.tintWithList(textColorList)
            }
        }

        // An explicit background from setButtonColor or resetBackground wins over the type's
        // selector, so later setType calls no longer change the background.
        val newBackground = backgroundDrawable
            ?: ButtonDrawables.createButtonSelector(currentButtonAppearance, cornersRadius)

        background = newBackground

        // DISABLED turns the view off; LOADING keeps it enabled but not clickable, so setPressed
        // ignores presses while the shimmer shows.
        isEnabled = state != ButtonState.DISABLED
        isClickable = state == ButtonState.DEFAULT
    }

    // Installs a uniform selector as the explicit background; once set it stays and overrides the
    // type-based background on every later update.
    fun resetBackground() {
        backgroundDrawable = ButtonDrawables.createUniformSelector(cornersRadiusPx = cornersRadius)
        updateAppearance()
    }

    // Follows the same override rule as resetBackground, with the selector built around the given
    // default color.
    fun setButtonColor(@ColorInt color: Int) {
        backgroundDrawable = ButtonDrawables.createSelector(cornersRadiusPx = cornersRadius, colorDefault = color)
        updateAppearance()
    }

    // Passing null clears the override, so text colors go back to those of the current type.
    fun setButtonTextColor(@ColorInt color: Int?) {
        textColorStateList = color?.let { ButtonDrawables.createColorStateList(it) }
        updateAppearance()
    }

    // Also runs when updateAppearance assigns isEnabled, and then calls setEnabledRecursive with
    // the same flag.
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        setEnabledRecursive(enabled)
    }

    /**
     * Задаёт иконку; при null иконка скрывается
     */
    fun setIcon(iconDrawable: Drawable?) {
        val shouldShowIcon = iconDrawable != null
        iconView.setImageDrawable(iconDrawable)
        iconView.setVisibleOrGone(shouldShowIcon)
        // Visibility has to be set before the constraints are recomputed, because the margins
        // depend on iconView.isVisible.
        updateTitleConstraints()
        updateAppearance()
    }

    /**
     * Анимация при нажатии
     */
    override fun setPressed(pressed: Boolean) {
        // Animates only on a real change of pressed state while clickable; otherwise the flag is
        // just stored and forced to false when not clickable, so a LOADING or DISABLED button
        // never shows as pressed.
        if (isPressed != pressed && isClickable) {
            if (pressed) {
                releaseAnimator.cancel()
                pressedAnimator.start()
            } else {
                pressedAnimator.cancel()
                releaseAnimator.start()
            }
            super.setPressed(pressed)
        } else {
            super.setPressed(isClickable && pressed)
        }
    }

    /**
     * Задаёт правую иконку; при null иконка скрывается
     */
    fun setRightIcon(iconDrawable: Drawable?) {
        val shouldShowIcon = iconDrawable != null
        rightIconView.setImageDrawable(iconDrawable)

        rightIconView.setVisibleOrGone(shouldShowIcon)
        // updateAppearance tints only the left icon, so no appearance update follows here, only
        // the margin update.
        updateTitleConstraints()
    }

    /**
     * Скрывает или показывает правую иконку
     */
    fun setRightIconVisible(isVisible: Boolean) {
        rightIconView.setVisibleOrGone(isVisible)
        updateTitleConstraints()
    }

    // Returns early for the same state, so repeated calls neither restart the shimmer nor rebuild
    // the background.
    fun setState(buttonState: ButtonState) {
        if (state == buttonState) {
            return
        }

        state = buttonState
        updateAppearance()
    }

    // Null text hides the subtitle through setTextOrHide; unlike setTitle, which just assigns the
    // text.
    fun setSubtitle(text: CharSequence?) {
        subtitleView.setTextOrHide(text)
    }

    fun setSubtitle(@StringRes textResId: Int) {
        subtitleView.setTextOrHide(context.getText(textResId))
    }

    fun setTitle(text: CharSequence?) {
        titleView.text = text
    }

    fun setTitle(@StringRes textResId: Int) {
        titleView.setText(textResId)
    }

    // Resolves the resource and delegates to the Drawable overload, so the same visibility, margin
    // and appearance updates run.
    fun setIcon(@DrawableRes iconResId: Int) {
        setIcon(ContextCompat.getDrawable(context, iconResId))
    }

    fun setRightIcon(@DrawableRes iconResId: Int) {
        setRightIcon(ContextCompat.getDrawable(context, iconResId))
    }

    // Changing the type changes the colors only where no explicit background or text color has
    // been set.
    fun setType(buttonType: ButtonType) {
        if (type == buttonType) {
            return
        }

        type = buttonType
        updateAppearance()
    }

    enum class ButtonState {
        DEFAULT,
        LOADING,
        DISABLED
    }

    // attrValue is the integer stored in the XML type attribute; appearanceAttr is the attribute
    // resource for that type's appearance.
    enum class ButtonType(val attrValue: Int, @AttrRes val appearanceAttr: Int) {
        PRIMARY(0, ShadowAttrs.M),
        SECONDARY(1, ShadowAttrs.N);

        companion object {
            val defaultType = PRIMARY

            /**
             * Unknown values fall back to PRIMARY: 1 gives SECONDARY, while 0 or 5 give PRIMARY.
             */
            fun fromAttrValue(value: Int): ButtonType {
                return ButtonType.values().find { it.attrValue == value } ?: defaultType
            }
        }
    }

    companion object {
        /**
         * Compared with layoutMode in updateTitleConstraints to choose the top-aligned, per-side
         * margin layout.
         */
        private const val STYLE_SMALL = 1
    }
}
