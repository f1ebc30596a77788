/*
 * Draws an animated on/off switch by hand: a track stretched to the view size, a shadowed thumb
 * placed horizontally by thumbInset, and an icon over the thumb. Drawables and the checked and
 * unchecked colours come from XML attributes. Changing checked cancels any running animation and
 * starts a 250 ms AnimatorSet. One animator moves thumbInset and calls invalidate; the other
 * blends the tint fields that onDraw reads. The view is sized by onMeasure from the track drawable
 * plus padding.
 */
package com.zennomex.ui.view

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.annotation.ColorInt
import com.zennomex.AppResourceIds
import com.zennomex.core.util.DimensionUtils
import com.zennomex.utils.color.ColorEvaluator

class LocationSwitch(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * animateToggle runs before field is updated, so while it builds the animation checked still
     * holds the old value. Going from false to true, for example, the thumb runs from the 2dp
     * start to thumbEndX. Setting the same value again does nothing.
     */
    var checked = false
        set(value) {
            if (field != value) {
                animateToggle()
                field = value
            }
        }
    private var thumbDrawable: Drawable? = null
    private var trackDrawable: Drawable? = null
    private var iconDrawable: Drawable? = null
    @ColorInt
    private var uncheckedTrackColor: Int = Color.WHITE
    @ColorInt
    private var checkedTrackColor: Int = Color.WHITE
    @ColorInt
    private var uncheckedThumbColor: Int = Color.WHITE
    @ColorInt
    private var checkedThumbColor: Int = Color.WHITE
    @ColorInt
    private var uncheckedIconColor: Int = Color.WHITE
    @ColorInt
    private var checkedIconColor: Int = Color.WHITE

    /**
     * Left edge of the thumb in pixels. It starts at the 2dp start position, whatever the initial
     * checked value.
     */
    private var thumbInset: Int = DimensionUtils.dpToPx(2f)

    /**
     * Paints the disc under the thumb with a 6px blurred black shadow layer, at alpha 64 out of
     * 255.
     */
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        setShadowLayer(6f, 0f, 0f, Color.BLACK)
        alpha = 64
    }

    private fun animateToggle() {

        // Cancelling stops two animators writing thumbInset at the same time. The new run starts
        // from the old state's end point, not from where the thumb stands now.
        animatorSet?.apply {
            cancel()
        }

        val thumbStartX = DimensionUtils.dpToPx(2f)
        // Depends on width, so it only makes sense after layout. With width 100px, a 40px thumb
        // and a 2dp inset of 4px, the end is 56.
        val thumbEndX = width - (thumbDrawable?.intrinsicWidth ?: 0) - DimensionUtils.dpToPx(2f)

        val toggleBackAnimator = ValueAnimator.ofInt(
            if (checked) thumbEndX else thumbStartX,
            if (checked) thumbStartX else thumbEndX
        ).apply {
            addUpdateListener { updatedAnimation ->
                thumbInset = updatedAnimation.animatedValue as Int
                invalidate()
            }
            interpolator = DecelerateInterpolator()
        }

        val startIconTint = if (checked) checkedTrackColor else uncheckedTrackColor
        val endIconTint = if (checked) uncheckedTrackColor else checkedTrackColor

        val startThumbTint = if (checked) checkedThumbColor else uncheckedThumbColor
        val endThumbTint = if (checked) uncheckedThumbColor else checkedThumbColor

        val startTrackTint = if (checked) checkedIconColor else uncheckedIconColor
        val endTrackTint = if (checked) uncheckedIconColor else checkedIconColor

        // Does not invalidate by itself. Redrawing relies on toggleBackAnimator, which has the
        // same duration in the same set.
        val colorAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener { colorAnimation ->
                val progress = colorAnimation.animatedValue as Float
                thumbTint = ColorEvaluator.evaluate(progress, startThumbTint, endThumbTint)
                iconTint = ColorEvaluator.evaluate(progress, startIconTint, endIconTint)
                // trackTint, which colours the track, blends between the icon colours here.
                // iconTint blends between the track colours.
                trackTint = ColorEvaluator.evaluate(progress, startTrackTint, endTrackTint)
            }
        }

        // The set's duration overrides both children's, so both end together. It is kept so the
        // next toggle can cancel it.
        animatorSet = AnimatorSet().apply {
            duration = 250
            playTogether(toggleBackAnimator, colorAnimator)
            start()
        }
    }

    /**
     * These fields are declared above init, so their initialisers run before init assigns them.
     * Moving them below init would reset the tints to 0.
     */
    private var animatorSet: AnimatorSet? = null

    private var thumbTint: Int = 0
    private var iconTint: Int = 0
    private var trackTint: Int = 0

    /**
     * Without attrs, the drawables stay null and nothing is drawn.
     */
    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, AppResourceIds.Styleable.LocationSwitch)

            try {
                thumbDrawable = typedArray.getDrawable(3)
                trackDrawable = typedArray.getDrawable(7)
                iconDrawable = typedArray.getDrawable(5)
                uncheckedThumbColor = typedArray.getColor(6, Color.WHITE)
                checkedThumbColor = typedArray.getColor(1, Color.WHITE)
                uncheckedTrackColor = typedArray.getColor(4, Color.WHITE)
                checkedTrackColor = typedArray.getColor(0, Color.WHITE)
                uncheckedIconColor = typedArray.getColor(8, Color.WHITE)
                checkedIconColor = typedArray.getColor(2, Color.WHITE)

                thumbTint = uncheckedThumbColor
                iconTint = uncheckedTrackColor
                trackTint = uncheckedIconColor
            } finally {
                typedArray.recycle()
            }
        }
    }

    /**
     * The wanted size is the track's intrinsic size plus padding, settled against the spec. For
     * example, a 100px track with no padding under an AT_MOST 200 spec gives 100. EXACTLY specs
     * win outright.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val paddingH = paddingStart + paddingEnd
        val paddingV = paddingTop + paddingBottom
        val trackW = paddingH + (trackDrawable?.intrinsicWidth ?: 0)
        val trackH = paddingV + (trackDrawable?.intrinsicHeight ?: 0)
        val withW = View.resolveSize(trackW, widthMeasureSpec)
        val heightH = View.resolveSize(trackH, heightMeasureSpec)

        setMeasuredDimension(withW, heightH)
    }

    /**
     * Draw order sets stacking: track, then shadow, then thumb, then icon on top. SRC_IN keeps
     * each drawable's alpha shape and replaces its colour with the tint.
     */
    override fun onDraw(canvas: Canvas) {

        trackDrawable?.apply {
            setBounds(0, 0, this@LocationSwitch.width, this@LocationSwitch.height)
            setColorFilter(trackTint, PorterDuff.Mode.SRC_IN)
            draw(canvas)
        }

        thumbDrawable?.let {
            val thumbContentHeight = it.intrinsicHeight
            val thumbContentWidth = it.intrinsicWidth
            val thumbContentSpace = this@LocationSwitch.height - thumbContentHeight

            // Centres the thumb vertically: a height of 60 with a 40px thumb gives top 10.
            val top = thumbContentSpace / 2

            // The shadow disc shares the thumb's centre and has a radius of half the thumb width.
            canvas.drawCircle(
                thumbInset + thumbContentWidth / 2f,
                top + thumbContentHeight / 2f,
                thumbContentWidth / 2f,
                shadowPaint
            )

            it.apply {
                setBounds(
                    thumbInset,
                    top,
                    thumbInset + thumbContentWidth,
                    top + thumbContentHeight
                )
                draw(canvas)
            }
        }

        // The icon is centred across the thumb's intrinsic width and moves with thumbInset. A 40px
        // thumb and a 24px icon give left = thumbInset + 8. It is tinted with thumbTint.
        iconDrawable?.apply {
            val contentHeight = intrinsicHeight
            val contentWidth = intrinsicWidth

            val wSpace = ((thumbDrawable?.intrinsicWidth ?: 0) - contentWidth) / 2
            val hSpace = ((thumbDrawable?.intrinsicHeight ?: 0) - contentHeight) / 2
            val left = thumbInset + wSpace
            val right = left + contentWidth
            val top = hSpace
            val bottom = top + contentHeight

            this.setBounds(left, top, right, bottom)
            setColorFilter(thumbTint, PorterDuff.Mode.SRC_IN)
            draw(canvas)
        }
    }

    private companion object
}
