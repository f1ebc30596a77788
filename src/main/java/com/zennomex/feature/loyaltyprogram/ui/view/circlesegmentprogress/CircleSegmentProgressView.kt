/*
 * Shows an image inside a ring of coloured progress segments, sized as a square. Construction
 * inflates a layout holding a CircleSegmentsView and a CircleImageView, then applies XML
 * attributes for ring thickness, margins and image. Segment data and ring width pass straight
 * through to the inner segments view, while images are tinted with the theme's background
 * attribute before reaching the image view.
 */
package com.zennomex.feature.loyaltyprogram.ui.view.circlesegmentprogress

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import app.core.view.inflateLayout
import app.core.view.requireThemeContext
import app.core.view.setMargins
import app.ui.theme.ThemeAttrs
import app.ui.theme.tint
import com.zennomex.core.ui.view.CircleImageView
import com.zennomex.feature.loyaltyprogram.domain.entity.profile.Segment
import res.IdRes
import res.LayoutRes
import res.StyleableRes
import kotlin.math.min

class CircleSegmentProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val segmentsView: CircleSegmentsView
    private val circleImageView: CircleImageView

    /**
     * Both child views must be found before readAttributes runs, because it sets their margins,
     * the ring width and the image.
     */
    init {
        val view = inflateLayout(LayoutRes.circleSegmentProgressView)
        segmentsView = view.findViewById(IdRes.segmentsView)
        circleImageView = view.findViewById(IdRes.imageView)

        readAttributes(attrs)
    }

    /**
     * Exposes the inner circular view as a plain ImageView; a drawable set directly on it does not
     * get the theme tint that setImageDrawable applies.
     */
    val imageView: ImageView
        get() = circleImageView

    /**
     * Forces a square in which both sides become the smaller requested size, measured exactly. A
     * 300 by 200 request yields 200 by 200, so the segments view inside can take its width as the
     * ring's diameter.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)
        val size = min(width, height)
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
        )
    }

    fun setImageDrawable(drawable: Drawable?) = setImageDrawableInternal(drawable)

    fun setImageResource(@DrawableRes resId: Int) =
        setImageDrawableInternal(ContextCompat.getDrawable(context, resId))

    fun setProgressState(segments: List<Segment>) = segmentsView.setProgressState(segments)

    fun setProgressWidth(progressWidth: Int) = segmentsView.setProgressWidth(progressWidth)

    /**
     * Without attrs nothing is read, and the segments view keeps its own default width. With
     * attrs, any dimension missing from XML reads as 0, so a missing progressWidth sets the ring
     * width to 0 and a missing image clears the image.
     */
    private fun readAttributes(attrs: AttributeSet?) {
        if (attrs == null) {
            return
        }
        val a = context.obtainStyledAttributes(attrs, StyleableRes.circleSegmentProgressView, 0, 0)

        val progressWidthPx = a.getDimensionPixelSize(StyleableRes.progressWidth, 0)
        val imagePadding = a.getDimensionPixelSize(StyleableRes.imagePadding, 0)
        val innerPadding = a.getDimensionPixelSize(StyleableRes.innerPadding, 0)
        val image = a.getDrawable(StyleableRes.image)

        // Cleanup
        a.recycle()

        // Apply values
        circleImageView.setMargins(
            imagePadding,
            imagePadding,
            imagePadding,
            imagePadding
        )
        segmentsView.setProgressWidth(progressWidthPx)
        segmentsView.setMargins(
            innerPadding,
            innerPadding,
            innerPadding,
            innerPadding
        )
        setImageDrawable(image)
    }

    /**
     * A non-null drawable is tinted with the background theme attribute; null is passed on
     * unchanged and clears the image.
     */
    private fun setImageDrawableInternal(drawable: Drawable?) {
        if (drawable != null) {
            circleImageView.setImageDrawable(
                drawable.tint(
                    ThemeAttrs.getBackgroundThemeAttr(requireThemeContext())
                )
            )
        } else {
            circleImageView.setImageDrawable(drawable)
        }
    }
}
