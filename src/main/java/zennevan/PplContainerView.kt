/*
 * A map pin view group that lays out one ppl marker centred, with an optional text label pinned to
 * its bottom edge. setPplType must be called before the first measure, layout or touch, because
 * those read the lateinit pplView. The marker is a terminal picture view for TERMINAL and a dot
 * view otherwise. The measured height reserves room for the label both above and below, so the
 * marker stays at the centre while the label sits underneath. A tap on either the visible marker
 * or the visible label fires performClick, which lets the whole group act as one clickable target.
 */
package zennevan

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.resources.ScreenUtils
import app.core.view.DrawableLoader
import app.core.view.isTouchInsideVisibleView
import app.core.view.isViewVisible
import app.ui2.TapDetector
import com.zennomex.R
import com.zennomex.feature.location.place.api.response.PplType

class PplContainerView(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ViewGroup(context, attrs, defStyle) {

    /**
     * Tells a tap apart from other gestures across the event stream, so dispatchTouchEvent only
     * clicks on a completed tap.
     */
    private val labelHelper: TapDetector
    lateinit var pplView: PplView
        private set
    private var labelView: TextView? = null
    /**
     * Reused for every hit test to avoid allocating a Rect on each touch event.
     */
    private val bounds = Rect()

    val pplLabelView: TextView?
        get() = labelView

    init {
        labelHelper = TapDetector(context)

        val layoutTransition = LayoutTransition()
        // With DISAPPEARING off, a removed label vanishes at once while added views still animate.
        layoutTransition.disableTransitionType(LayoutTransition.DISAPPEARING)
        setLayoutTransition(layoutTransition)
    }

    private fun createLabelView(): TextView {
        return View.inflate(context, R.layout.layout_ppl_label, null) as TextView
    }

    fun setPplType(pplType: PplType) {
        // Only the first call creates the marker; later calls with a different type are ignored.
        if (!this::pplView.isInitialized) {
            pplView = when (pplType) {
                PplType.TERMINAL -> {
                    val pplTerminalView = PplTerminalView(context)
                    pplTerminalView.setPictureBitmap(
                        DrawableLoader.loadBitmap(
                            pplTerminalView.context,
                            R.drawable.ic_ppl_terminal
                        )
                    )
                    pplTerminalView
                }
                else -> {
                    PplDotView(context)
                }
            }
            addView(pplView)
        }
    }


    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (isViewVisible() && labelHelper.isTap(ev)) {
            // The marker and the label are each tested against their own visible bounds, and a hit
            // on either one counts.
            var needPerformClick = pplView.isTouchInsideVisibleView(bounds, ev)
            labelView?.let {
                needPerformClick = it.isTouchInsideVisibleView(bounds, ev) || needPerformClick
            }
            if (needPerformClick) {
                performClick()
            }
        }
        // The event is always passed on, so children still get their normal touch handling after
        // the click.
        return super.dispatchTouchEvent(ev)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Centres the marker square: in a 60-wide container with maxPplSize 24, the left edge is
        // (60-24)/2 = 18.
        val dotLeft = (r - l - pplView.maxPplSize) / 2
        val dotTop = (b - t - pplView.maxPplSize) / 2
        pplView.layout(
            dotLeft,
            dotTop,
            dotLeft + pplView.maxPplSize,
            dotTop + pplView.maxPplSize
        )

        labelView?.let {
            // The label spans the full width and its bottom touches the container's bottom, inside
            // the lower reserved band.
            it.layout(0, b - t - it.measuredHeight, r - l, b - t)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children are measured unconstrained, and the parent's specs are ignored, so the
        // container's size depends only on its content.
        pplView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        labelView?.let {
            it.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            val width = Math.max(it.measuredWidth, pplView.maxPplSize)
            // label height is reserved on both sides so the dot stays centered
            val height = pplView.maxPplSize + gap * 2 + it.measuredHeight * 2
            setMeasuredDimension(width, height)
        } ?: run {
            setMeasuredDimension(pplView.maxPplSize, pplView.maxPplSize)
        }
    }

    fun setLabel(label: String?) {
        // A null or blank label removes any existing label view, which also switches measuring
        // back to the marker-only size.
        if (label.isNullOrBlank()) {
            labelView?.let {
                removeView(it)
                labelView = null
            }
            return
        }

        // An existing label only has its text updated, so the view is not inflated again.
        labelView?.let {
            it.text = label
            return
        }

        val view = createLabelView()
        view.text = label
        // The new view is added after the marker, so it draws above it.
        addView(view)
        labelView = view
    }

    private companion object {
        /**
         * Spacing applied on both sides of the marker in the height calculation.
         */
        private val gap = ScreenUtils.dpToPx(2f).toInt()
    }
}
