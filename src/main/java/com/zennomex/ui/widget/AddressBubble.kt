/*
 * Shows a title and a subtitle in a rounded, elevated bubble that shrinks slightly while pressed.
 * Texts and title visibility are set by callers, and the press animation follows the framework's
 * pressed-state changes through setPressed.
 */
package com.zennomex.ui.widget

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import app.resids.Dimens
import app.ui.util.inflateView
import app.ui.util.setVisible
import com.zennomex.R

class AddressBubble @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val interpolator = DecelerateInterpolator()
    private val titleView: TextView
    private val subtitleView: TextView

    init {
        val rootView = inflateView(R.layout.layout_address_bubble)
        titleView = rootView.findViewById(R.id.title)
        subtitleView = rootView.findViewById(R.id.subtitle)

        setupCornerOutline()
    }

    /**
     * Animates both axes to the target scale over 200 ms with a decelerating curve, starting from
     * the current scale, so a quick release reverses a half-finished press.
     */
    private fun animateScale(scale: Float) {
        ViewCompat.animate(this)
            .setDuration(200)
            .setInterpolator(interpolator)
            .scaleX(scale)
            .scaleY(scale)
            .start()
    }

    /**
     * The corner radius comes from address_bubble_corner_radius; the rounded outline shapes the
     * elevation shadow, and its 0.4 alpha sets the shadow's strength.
     */
    private fun setupCornerOutline() {
        val dimen = context.resources.getDimension(R.dimen.address_bubble_corner_radius)
        val outlineProvider = RoundRectOutlineProvider(dimen)
        ViewCompat.setElevation(this, Dimens.spacingSmall)
        setOutlineProvider(outlineProvider)
    }

    override fun setPressed(pressed: Boolean) {
        // Animates only on a real change, so repeated calls with the same value don't restart the
        // animation: pressing scales to 0.95 and releasing scales back to 1.
        if (isPressed != pressed) {
            animateScale(if (pressed) 0.95f else 1f)
        }
        super.setPressed(pressed)
    }

    fun setSubtitle(text: String?) {
        subtitleView.text = text
    }

    fun setTitle(text: String?) {
        titleView.text = text
    }

    fun setTitleVisible(isVisible: Boolean) {
        titleView.setVisible(isVisible)
    }

    private class RoundRectOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.alpha = 0.4f
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }
}
