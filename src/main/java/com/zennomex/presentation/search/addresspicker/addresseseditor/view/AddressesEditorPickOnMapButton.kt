/*
 * Renders a pick-on-map button that cross-fades between a default and an active pin icon while
 * fading its own background in or out, and lifts the view once the background is fully opaque.
 * setPinState drives everything: it fades the icons directly and starts an Int animator whose
 * frames go through updateAlpha into updateBackground, which picks the background drawable and
 * starts or drops the elevation. The stored alpha is shared state, so each new animation starts
 * from wherever the last one stopped. setType only recolors the icons, using colors resolved once
 * at construction.
 */
package com.zennomex.presentation.search.addresspicker.addresseseditor.view

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import app.core.resources.ScreenUtils
import app.core.resources.getColorCompat
import app.ui.theme.ThemeAttrs
import com.zennomex.R

class AddressesEditorPickOnMapButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val iconStateDefault: ImageView
    private val iconStateActive: ImageView

    private val pickUpColor: Int
    private val destinationColor: Int
    private val dropOffColor: Int
    private var alphaAnimator: ValueAnimator? = null
    private var elevationAnimator: ValueAnimator? = null

    /**
     * Background alpha on a 0..255 scale, separate from the view's own Float alpha; 255 is the
     * only value treated as the active state.
     */
    private var alpha: Int = 0

    /**
     * The layout must be inflated before the findViewById calls below, or the icon fields would be
     * null; the colors are resolved only here, so later theme changes do not reach them.
     */
    init {
        View.inflate(context, R.layout.layout_addresses_editor_pick_on_map_button, this)
        setBackgroundResource(R.drawable.bg_addresses_editor_point_on_map_button_active_state_transparent)

        iconStateDefault = findViewById(R.id.pin_state_default)
        iconStateActive = findViewById(R.id.pin_state_active)

        pickUpColor = resolveColor(context, R.attr.cm_pick_up_color, R.color.indigo)
        dropOffColor = resolveColor(context, R.attr.cm_drop_off_color, R.color.amethyst)
        destinationColor = resolveColor(context, R.attr.cm_destination_color, R.color.deep_100)
    }

    /**
     * Starts from the current stored alpha rather than from 0 or 255, so reversing mid-fade
     * continues smoothly: at 120, switching to DEFAULT animates 120 to 0.
     */
    private fun animateAlpha(newAlpha: Int, animDelay: Long) {
        alphaAnimator?.cancel()
        val animator = ValueAnimator.ofInt(alpha, newAlpha)
            .apply {
                addUpdateListener(this@AddressesEditorPickOnMapButton::updateAlpha)
                duration = animDelay
            }
        animator.start()
        alphaAnimator = animator
    }

    private fun updateAlpha(animator: ValueAnimator) {
        val value = animator.animatedValue as Int
        alpha = value
        updateBackground()
    }

    /**
     * Always animates from 0, so elevation rises to the target over 100 ms each time this runs.
     */
    private fun animateElevation() {
        elevationAnimator?.cancel()
        val animator = ValueAnimator.ofFloat(0f, POINT_ELEVATION_DP.toFloat())
            .apply {
                duration = 100
                addUpdateListener(this@AddressesEditorPickOnMapButton::updateElevation)
            }
        animator.start()
        elevationAnimator = animator
    }

    private fun updateElevation(animator: ValueAnimator) {
        elevation = animator.animatedValue as Float
    }

    /**
     * Theme attributes are read only when the context is an Activity; any other context, or a null
     * theme result, falls back to the fixed color resource.
     */
    private fun resolveColor(context: Context, @AttrRes attrColor: Int, @ColorRes defaultResColor: Int): Int {
        return context.let { it as? Activity }
            ?.let { ThemeAttrs.getThemeAttrForContext(it, attrColor) }
            ?: context.getColorCompat(defaultResColor)
    }

    /**
     * Runs on every alpha frame and loads a fresh drawable each time; at exactly 255 the opaque
     * drawable is used and elevation starts rising, while below 255 the transparent variant is
     * faded by the current alpha.
     */
    private fun updateBackground() {
        val isActive = alpha == 255
        val backgroundRes = if (isActive)
            R.drawable.bg_addresses_editor_point_on_map_button_active_state
        else R.drawable.bg_addresses_editor_point_on_map_button_active_state_transparent
        ContextCompat.getDrawable(context, backgroundRes)
            ?.also { background ->
                background.alpha = alpha
                this.background = background
            }
        if (isActive) {
            animateElevation()
        } else if (elevation != 0f) {
            elevationAnimator?.cancel()
            elevation = 0f
        }
    }

    enum class PinType {
        PICK_UP,
        DROP_OFF,
        DESTINATION
    }

    enum class ButtonState {
        DEFAULT,
        ACTIVE
    }

    private fun tintIcon(view: ImageView, color: Int) {
        view.imageTintList = ColorStateList.valueOf(color)
    }

    /**
     * A duration of 0 applies the state at once; otherwise 300 ms. For ACTIVE the default icon
     * fades 1 to 0, the active icon 0 to 1, and the background alpha climbs to 255, at which point
     * elevation rises to its target over a further 100 ms.
     */
    fun setPinState(state: ButtonState, immediately: Boolean) {
        val animDuration = if (immediately) 0L else 300L
        // Cancelling running icon animations first lets the newest call's targets win when states
        // change quickly.
        iconStateDefault.animate().cancel()
        iconStateActive.animate().cancel()
        val newDefaultIconAlpha: Float
        val newActiveIconAlpha: Float

        when (state) {
            ButtonState.DEFAULT -> {
                newDefaultIconAlpha = 1f
                newActiveIconAlpha = 0f
                animateAlpha(0, animDuration)
            }
            ButtonState.ACTIVE -> {
                newDefaultIconAlpha = 0f
                newActiveIconAlpha = 1f
                animateAlpha(255, animDuration)
            }
        }

        iconStateDefault
            .animate()
            .alpha(newDefaultIconAlpha)
            .setDuration(animDuration)
            .start()

        iconStateActive
            .animate()
            .alpha(newActiveIconAlpha)
            .setDuration(animDuration)
            .start()
    }

    /**
     * Both icons get the same tint so the cross-fade in setPinState changes the pin's shape but
     * not its color.
     */
    fun setType(type: PinType) {
        when (type) {
            PinType.PICK_UP -> {
                tintIcon(iconStateDefault, pickUpColor)
                tintIcon(iconStateActive, pickUpColor)
            }
            PinType.DROP_OFF -> {
                tintIcon(iconStateDefault, dropOffColor)
                tintIcon(iconStateActive, dropOffColor)
            }
            PinType.DESTINATION -> {
                tintIcon(iconStateDefault, destinationColor)
                tintIcon(iconStateActive, destinationColor)
            }
        }
    }

    companion object {
        /**
         * Holds a pixel value converted from 4 dp, used as the end elevation of the lift.
         */
        private val POINT_ELEVATION_DP = ScreenUtils.dpToPx(4f)
    }
}
