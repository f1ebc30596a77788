/*
 * Holds one pickup point marker: an icon chosen by point type, centered in the box, and an
 * optional text label along the bottom edge. setPplType has to run before the first measure,
 * layout or touch, because each of those reads the lateinit pplView. A tap on the icon or the
 * label calls performClick on the whole layout, and the event is still dispatched normally.
 * setLabel creates, updates or removes the label.
 */
package ui.ppl

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core3.DisplayUtils
import app.ui.util.DrawableUtils
import app.ui.util.isTouchInsideVisibleRect
import app.ui.util.isVisible
import com.zennomex.R
import com.zennomex.feature.location.place.api.response.PplType
import ui.widget.TapDetector

class PplMarkerLayout(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ViewGroup(context, attrs, defStyleAttr) {

    private var labelView: TextView? = null
    private val touchHelper = TapDetector(context)
    private val hitRect = Rect()
    lateinit var pplView: PplIconView
        private set

    init {
        // Child additions and changes are animated, but removing the label takes effect at once
        // because the disappearing transition is disabled.
        layoutTransition = LayoutTransition()
            .apply { disableTransitionType(LayoutTransition.DISAPPEARING) }
    }

    val pplLabelView: TextView?
        get() = labelView

    private fun createLabelView(): TextView {
        return View.inflate(context, R.layout.layout_ppl_label, null) as TextView
    }

    /**
     * Only the first call creates the icon, and later calls are ignored even if they pass a
     * different type. Terminal points get a picture view with the terminal drawable; every other
     * type gets a plain circle.
     */
    fun setPplType(pplType: PplType) {
        if (!::pplView.isInitialized) {
            pplView = when (pplType) {
                PplType.TERMINAL -> PplPictureView(context).apply {
                    setPictureBitmap(DrawableUtils.drawableResToBitmap(context, R.drawable.ic_ppl_terminal))
                }
                else -> PplCircleView(context)
            }
            addView(pplView as View)
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // The hit test runs only while the layout is visible and the detector reports a tap. The
        // icon and the label are both checked with the shared hitRect, and a hit on either one
        // counts.
        if (isVisible && touchHelper.isTap(event)) {
            val hitIcon = pplView.isTouchInsideVisibleRect(hitRect, event)
            if (labelView?.isTouchInsideVisibleRect(hitRect, event) == true || hitIcon) {
                performClick()
            }
        }
        // The event is always passed on, so the click above does not consume it.
        return super.dispatchTouchEvent(event)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The icon gets a square of maxPplSize, centered in the layout; for example, a 100px-wide
        // layout with a 60px icon puts the left edge at (100-60)/2 = 20.
        val circleLeft = (r - l - pplView.maxPplSize) / 2
        val circleTop = (b - t - pplView.maxPplSize) / 2
        pplView.layout(circleLeft, circleTop,
            circleLeft + pplView.maxPplSize,
            circleTop + pplView.maxPplSize)
        labelView?.let {
            // The label spans the full width and is bottom-aligned at its measured height.
            val txtTop = b - t - it.measuredHeight
            it.layout(0, txtTop,
                r - l, b - t)
        }
    }

    /**
     * Children are measured with no constraints, so each one reports its natural size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        pplView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        if (labelView != null) {
            labelView!!.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            // The height is icon + 2×spacing + 2×label, which puts the centered icon directly
            // above a spacing gap and the label, with an equal empty band above. For example, with
            // icon 60, label 40 and spacing 6 the height is 152, the icon spans 46 to 106, and the
            // label starts at 112.
            setMeasuredDimension(Math.max(labelView!!.measuredWidth,
                pplView.maxPplSize),
                (pplView.maxPplSize + labelSpacing * 2 + labelView!!.measuredHeight * 2))
        } else {
            setMeasuredDimension(pplView.maxPplSize, pplView.maxPplSize)
        }
    }

    /**
     * A null or blank label removes and forgets any existing label. Otherwise the current label's
     * text is replaced, or a new label is inflated and added.
     */
    fun setLabel(label: String?) {
        if (label.isNullOrBlank()) {
            labelView?.let { removeView(it) }
            labelView = null
        } else {
            if (labelView != null) {
                labelView!!.text = label
            } else {
                val textView = createLabelView()
                textView.text = label
                addView(textView)
                labelView = textView
            }
        }
    }

    private companion object {
        private val labelSpacing = DisplayUtils.dpToPx(2f)
    }
}
