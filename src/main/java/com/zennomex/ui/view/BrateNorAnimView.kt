/*
 * A FrameLayout that draws two rings in the theme's accent colour, growing and fading from the
 * centre, behind two centred ImageViews, while the front image grows and shrinks. Init reads a
 * width and height from attributes (or uses defaults), adds the images and builds one AnimatorSet,
 * but only onAttachedToWindow and setVisibility start it. Update listeners write ring sizes into
 * radii and ring alpha values into alphas, then call invalidate so that onDraw paints them. The
 * isAttached flag is set by attach, detach and visibility changes, and shouldAnimate reports it to
 * restartOnEnd.
 */
package com.zennomex.ui.view

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.Interpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.ViewCompat
import animation.restartOnEnd
import app.core2.StyleableIds
import app.core3.ClipboardHelper
import app.core3.DisplayUtils
import app.resids.Dimens
import app.theme2.ThemeAttributes
import app.ui.theme.ThemeAttrs
import app.core.resources.UiUtils
import app.ui.util.requireThemeContext
import com.zennomex.R

/**
 * Вью с анимацией поиска.
 */
class BrateNorAnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val animatorSet: AnimatorSet = AnimatorSet()
    private val markerColor = ThemeAttrs.getAccentThemeAttr(requireThemeContext())
    /**
     * Per-ring state, where index 0 is the first ring and index 1 the delayed ring; both hold 0
     * until their animators first update.
     */
    private val radii = IntArray(2)
    private val alphas = FloatArray(2)
    private val interpolator = UiUtils.createEaseOutInterpolator()

    private var contentView: ImageView
    private var circleView: ImageView
    private var contentLayoutParams: LayoutParams? = null

    /**
     * The sizes read from attributes in px; they bound the view size and the final ring radii.
     */
    private var measuredWidth = 0
    private var measuredHeight = 0
    private var isAttached: Boolean = false

    init {
        // FrameLayout skips onDraw by default; without this call, the rings would never be
        // painted.
        setWillNotDraw(false)
        if (attrs != null) {
            // Index 0 is the width and index 1 the height, by their position in
            // driverSearchAnimViewAttrs. Each attribute that is absent falls back to its default.
            val ta = context.obtainStyledAttributes(attrs, StyleableIds.driverSearchAnimViewAttrs)
            try {
                measuredWidth = ta.getDimensionPixelSize(0, defaultWidth)
                measuredHeight = ta.getDimensionPixelSize(1, defaultHeight)
            } finally {
                ta.recycle()
            }
        } else {
            measuredWidth = defaultWidth
            measuredHeight = defaultHeight
        }

        contentView = ImageView(context)
            .apply {
                setImageResource(R.drawable.bg_marker_content_from)
                layoutParams = LayoutParams(contentRadius * 2, contentRadius * 2)
                    .apply { gravity = Gravity.CENTER }
            }
            .also(::addView)

        circleView = ImageView(context)
            .apply {
                setImageResource(R.drawable.bg_marker_circle)
                layoutParams = LayoutParams(circleRadius * 2, circleRadius * 2)
                    .apply { gravity = Gravity.CENTER }
            }
            .also(::addView)

        val ovalOutlineProvider = OvalOutlineProvider()
        with(Dimens) {
            ViewCompat.setElevation(contentView, spacingMedium)
            ViewCompat.setElevation(circleView, spacingMedium)
        }
        contentView.outlineProvider = ovalOutlineProvider

        // This only builds the animator graph; nothing runs until the view is attached or made
        // visible.
        startAnimations()
    }

    private fun startAnimations() {
        // Grows contentView from contentRadius*2 to markerRadius*2 (24dp to 32dp) over 700 ms.
        val startContent = ValueAnimator.ofInt(contentRadius * 2, markerRadius * 2)
            .apply {
                duration = 700
                addUpdateListener {
                    // Layout params are read again on each frame and cast as nullable, so a view
                    // without params gets no size change.
                    contentLayoutParams = contentView.layoutParams as LayoutParams?
                    contentLayoutParams?.width = it.animatedValue as Int
                    contentLayoutParams?.height = it.animatedValue as Int
                    contentView.layoutParams = contentLayoutParams
                }
            }

        // Like startContent, this resizes contentView, here shrinking it back from 32dp to 24dp,
        // so each cycle ends at the starting size.
        val startCircle = ValueAnimator.ofInt(markerRadius * 2, contentRadius * 2)
            .apply {
                duration = 300
                addUpdateListener {
                    contentLayoutParams = contentView.layoutParams as LayoutParams?
                    contentLayoutParams?.width = it.animatedValue as Int
                    contentLayoutParams?.height = it.animatedValue as Int
                    contentView.layoutParams = contentLayoutParams
                }
            }

        // With the default 145dp width, ring 0 grows from 12dp to a 145dp radius, which reaches
        // the edge of the 290dp square from onMeasure.
        val radius0 = ValueAnimator.ofInt(contentRadius, measuredWidth)
            .apply {
                duration = 1200
                addUpdateListener {
                    radii[0] = it.animatedValue as Int
                    invalidate()
                }
            }

        val alpha0 = ValueAnimator.ofFloat(1f, 0f)
            .apply {
                duration = 1200
                addUpdateListener {
                    alphas[0] = it.animatedValue as Float
                    invalidate()
                }
            }

        // Ring 1 ends at measuredHeight, 100dp by default, and starts 300 ms after ring 0.
        val radius1 = ValueAnimator.ofInt(contentRadius, measuredHeight).apply {
            duration = 1200
            startDelay = 300
            addUpdateListener {
                radii[1] = it.animatedValue as Int
                invalidate()
            }
        }
        val alpha1 = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 1200
            startDelay = 300
            addUpdateListener {
                alphas[1] = it.animatedValue as Float
                invalidate()
            }
        }

        // An AnimatorSet's interpolator is applied to all of its child animations.
        animatorSet.interpolator = interpolator
        animatorSet.restartOnEnd(context, ::shouldAnimate)
        val rippleSet = AnimatorSet().apply {
            // Timeline of one cycle: a 500 ms wait, ring 0 runs 500–1700 ms, ring 1 runs 800–2000
            // ms and the content grows over 500–1200 ms; startCircle follows over 2000–2300 ms.
            startDelay = 500
            playTogether(startContent, radius0, alpha0, radius1, alpha1)
        }
        animatorSet.playSequentially(rippleSet, startCircle)
    }

    private fun shouldAnimate() = isAttached

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isAttached = true
        // Starting a set that is already running would restart it mid-cycle.
        if (!animatorSet.isRunning) {
            animatorSet.start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the flag changes; the running set is not cancelled here.
        isAttached = false
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Ring 0 is drawn first, so ring 1 is painted over it where they overlap.
        for (i in 0..1) {
            // The colour is derived from markerColor and this ring's current alpha, which falls
            // from 1 to 0 while its radius grows.
            paint.color = ClipboardHelper.withAlpha(markerColor, alphas[i])
            canvas.drawCircle(width * .5f, height * .5f, radii[i].toFloat(), paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightSpec: Int) {
        // The view is a square sized by the first ripple radius
        val maxWidth = measuredWidth
        // Parent constraints are ignored; the default 145dp width gives a 290dp square.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(maxWidth * 2, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(maxWidth * 2, MeasureSpec.EXACTLY)
        )
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Only VISIBLE sets the flag, so INVISIBLE or GONE clears it even while attached, and
        // VISIBLE sets it even while detached.
        isAttached = when (visibility) {
            View.VISIBLE -> true
            else -> false
        }

        if (isAttached) {
            if (!animatorSet.isRunning) animatorSet.start()
        }
    }

    private class OvalOutlineProvider : ViewOutlineProvider() {

        /**
         * Gives contentView an oval shadow at 0.4 alpha, matching its bounds as they change size.
         */
        override fun getOutline(view: View, outline: Outline) {
            outline.alpha = 0.4F
            outline.setOval(0, 0, view.width, view.height)
        }
    }

    companion object {
        /**
         * Converted from dp to px once; the image diameters are twice their radius: 12dp, 24dp and
         * 32dp.
         */
        private val defaultWidth: Int = DisplayUtils.dpToPx(145F)
        private val defaultHeight: Int = DisplayUtils.dpToPx(100F)
        private val circleRadius: Int = DisplayUtils.dpToPx(6F)
        private val contentRadius: Int = DisplayUtils.dpToPx(12F)
        private val markerRadius: Int = DisplayUtils.dpToPx(16F)
    }
}
