/*
 * Hosts a background child and a foreground child, letting the user drag the foreground left to
 * uncover the background up to its full width, then settling it open or closed. Touch events flow
 * through onInterceptTouchEvent and onTouchEvent into both a ViewDragHelper and a gesture
 * detector; the helper callback clamps movement, picks the settle target on release and maps drag
 * states onto SwipeState. open and close start slides that computeScroll advances frame by frame,
 * and onLayout recomputes the closed and open frames and reapplies the current state without
 * animation.
 */
package com.zennomex.core.ui.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat

class SwipeFromRightRevealLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class SwipeState {
        STATE_CLOSE, STATE_CLOSING, STATE_OPEN, STATE_OPENING, STATE_DRAGGING
    }

    companion object {
        /**
         * Scales by the system display density and truncates, so 300f at density 2.75 gives 825.
         */
        private fun Float.toPixels(): Int {
            return (this * Resources.getSystem().displayMetrics.density).toInt()
        }

        /**
         * Fling speed in pixels per second that decides open or close on release regardless of
         * position; computed once.
         */
        private val SWIPE_THRESHOLD_PX = 300f.toPixels()
    }

    /**
     * While true, no drag captures the foreground and interception falls back to FrameLayout's
     * default.
     */
    var isDragLocked: Boolean
        get() = this.dragLocked
        set(value) {
            dragLocked = value
        }

    private lateinit var backgroundView: View
    private lateinit var foregroundView: View
    /**
     * Set by cancelSwipe and cleared by open, close and onLayout; while set, drag-state changes
     * are not sent to swipeStateChangeListener.
     */
    private var animating = false
    @Volatile
    private var scrolling = false
    @Volatile
    private var dragLocked = false

    /**
     * Total horizontal travel of the current gesture, compared against the helper's touch slop.
     */
    private var accumulatedDeltaX: Float = 0f

    /**
     * Filled by updateFrames after each layout: closedFrame is where the foreground was laid out,
     * and openFrame is that rectangle moved left by the background's width.
     */
    private val closedFrame = Rect()
    private val openFrame = Rect()
    private val backgroundFrame = Rect()
    private val backgroundOpenFrame = Rect()

    /**
     * Starts closed; onLayout reads it to put an open or opening row back at the open position.
     */
    private var state = SwipeState.STATE_CLOSE
    /**
     * Called when an animated open or close starts, and when the helper's drag state changes this
     * state while animating is clear; instant open or close does not call it.
     */
    var swipeStateChangeListener: (SwipeState) -> Unit = {}

    private val dragHelper: androidx.customview.widget.ViewDragHelper = androidx.customview.widget.ViewDragHelper.create(this, 1.0f, createDragCallback())
    private val gestureDetector: GestureDetectorCompat

    private var downX = -1f
    private var downY = -1f

    init {
        dragHelper.setEdgeTrackingEnabled(15)
        gestureDetector = GestureDetectorCompat(context, createGestureListener())
    }

    private fun createDragCallback(): androidx.customview.widget.ViewDragHelper.Callback {
        return object : androidx.customview.widget.ViewDragHelper.Callback() {
            /**
             * Captures the foreground whichever child was touched, and returns false so the
             * touched child itself isn't captured.
             */
            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                if (!isDragLocked) {
                    dragHelper.captureChildView(foregroundView, pointerId)
                }
                return false
            }

            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                // Keeps left between closedFrame.left minus the background width and
                // closedFrame.left; with closed left 0 and a 200 px background, a drag to -250
                // stops at -200 and one to 30 stops at 0.
                return maxOf(minOf(left, closedFrame.left), closedFrame.left - backgroundView.width)
            }

            /**
             * Returning the current top keeps the drag horizontal only.
             */
            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int = child.top

            override fun onEdgeDragStarted(edgeFlags: Int, pointerId: Int) {
                super.onEdgeDragStarted(edgeFlags, pointerId)
                if (!isDragLocked && edgeFlags == 1) {
                    dragHelper.captureChildView(foregroundView, pointerId)
                }
            }

            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                // A rightward fling closes and a leftward fling opens; slower releases open only
                // when the foreground has moved more than half the background width.
                val settleToOpen: Boolean = when {
                    xvel >= SWIPE_THRESHOLD_PX -> false
                    xvel <= -SWIPE_THRESHOLD_PX -> true
                    else -> {
                        // With closed right 1000 and a 200 px background, react is 900, so the row
                        // opens when the foreground's right edge is below 900, i.e. dragged over
                        // 100 px.
                        val react = closedFrame.right - (backgroundView.width / 2)
                        foregroundView.right < react
                    }
                }

                if (settleToOpen) {
                    open(true)
                } else {
                    close(true)
                }
            }

            override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
                super.onViewPositionChanged(changedView, left, top, dx, dy)
                ViewCompat.postInvalidateOnAnimation(this@SwipeFromRightRevealLayout)
            }

            override fun onViewDragStateChanged(newState: Int) {
                super.onViewDragStateChanged(newState)
                val oldState = state
                when (newState) {
                    // On idle, any resting spot other than the closed left edge counts as open; 1
                    // is mapped to dragging.
                    0 -> {
                        val leftForState = closedFrame.left
                        state = if (foregroundView.left == leftForState) SwipeState.STATE_CLOSE else SwipeState.STATE_OPEN
                    }
                    1 -> state = SwipeState.STATE_DRAGGING
                }

                // Comparing with the old state avoids repeating a notification already sent by
                // open or close.
                if (!animating && oldState != state) {
                    swipeStateChangeListener(state)
                }
            }
        }
    }

    /**
     * The scrolling flag set here is what lets onInterceptTouchEvent take over an idle drag.
     */
    private fun createGestureListener(): GestureDetector.OnGestureListener {
        return object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent): Boolean {
                scrolling = false
                return true
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                scrolling = true
                // When movement is mostly horizontal, a scrolling parent is told not to take this
                // gesture.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                return false
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                scrolling = true
                return false
            }
        }
    }

    private fun updateFrames() {
        closedFrame.set(
            foregroundView.left, foregroundView.top, foregroundView.right,
            foregroundView.bottom
        )
        backgroundFrame.set(
            backgroundView.left, backgroundView.top, backgroundView.right,
            backgroundView.bottom
        )
        openFrame.set(
            foregroundView.left - backgroundView.width, foregroundView.top,
            foregroundView.right - backgroundView.width, foregroundView.bottom
        )
        backgroundOpenFrame.set(
            backgroundView.left, backgroundView.top, backgroundView.right,
            backgroundView.bottom
        )
    }

    /**
     * Uses the foreground's current bounds, so an opened foreground's hit area moves with it.
     */
    private fun isPointInForeground(ev: MotionEvent): Boolean {
        val foregroundRect = Rect(
            foregroundView.left,
            foregroundView.top,
            foregroundView.right,
            foregroundView.bottom
        )
        return foregroundRect.contains(ev.x.toInt(), ev.y.toInt())
    }

    private fun isDraggedBeyondSlop(): Boolean {
        return accumulatedDeltaX >= dragHelper.touchSlop
    }

    private fun accumulateDeltaX(ev: MotionEvent) {
        accumulatedDeltaX = if (ev.action == MotionEvent.ACTION_DOWN) {
            0f
        } else {
            // downX holds the previous event's x, so each move adds its own step: down at 100,
            // then 104 and 98, gives 4 + 6 = 10.
            accumulatedDeltaX + Math.abs(ev.x - downX)
        }
    }

    /**
     * Stops any slide where it is; setting animating keeps the resulting idle state change from
     * reaching the listener.
     */
    fun cancelSwipe() {
        animating = true
        dragHelper.abort()
    }

    /**
     * Advances a slide one step per frame and asks for another frame until the helper finishes
     * settling.
     */
    override fun computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    /**
     * Animated, it reports CLOSING now and reaches CLOSE through the helper's idle callback;
     * instant, it sets the bounds at once and reports nothing.
     */
    fun close(needAnimation: Boolean) {
        animating = false
        if (needAnimation) {
            state = SwipeState.STATE_CLOSING
            dragHelper.smoothSlideViewTo(foregroundView, closedFrame.left, closedFrame.top)
            swipeStateChangeListener(state)
        } else {
            state = SwipeState.STATE_CLOSE
            dragHelper.abort()
            foregroundView.setLeft(closedFrame.left)
            foregroundView.setRight(closedFrame.right)
            foregroundView.setTop(closedFrame.top)
            foregroundView.setBottom(closedFrame.bottom)
        }
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * Mirror of close, targeting openFrame.
     */
    fun open(needAnimation: Boolean) {
        animating = false
        if (needAnimation) {
            state = SwipeState.STATE_OPENING
            dragHelper.smoothSlideViewTo(foregroundView, openFrame.left, openFrame.top)
            swipeStateChangeListener(state)
        } else {
            state = SwipeState.STATE_OPEN
            dragHelper.abort()
            foregroundView.setLeft(openFrame.left)
            foregroundView.setRight(openFrame.right)
            foregroundView.setTop(openFrame.top)
            foregroundView.setBottom(openFrame.bottom)
        }
        ViewCompat.postInvalidateOnAnimation(this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Child 0 is the background and child 1, drawn above it, the foreground; fewer children
        // throws.
        if (childCount < 2) {
            throw RuntimeException("Layout must have at least two children")
        }
        backgroundView = getChildAt(0)
        foregroundView = getChildAt(1)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (dragLocked) {
            return super.onInterceptTouchEvent(ev)
        }
        // Both detectors must see every event, including ones not intercepted, so their tracking
        // stays in step with the gesture.
        dragHelper.processTouchEvent(ev)
        gestureDetector.onTouchEvent(ev)
        accumulateDeltaX(ev)

        // A touch on the foreground that hasn't moved past the slop is left to the children
        val touchedForegroundWithinSlop = isPointInForeground(ev) && !isDraggedBeyondSlop()

        // Drag states: 2 while settling, 0 when idle
        val intercept = !touchedForegroundWithinSlop &&
                (dragHelper.viewDragState == 2 ||
                        (dragHelper.viewDragState == 0 && scrolling))

        // Stored after accumulating so the next event measures its step from this one.
        downX = ev.x
        downY = ev.y
        return intercept
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        animating = false
        // Frames must come from the children just laid out by super before open or close reads
        // them.
        updateFrames()
        when (state) {
            SwipeState.STATE_OPEN, SwipeState.STATE_OPENING -> open(false)
            else -> close(false)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        dragHelper.processTouchEvent(event)
        // Always consuming keeps the rest of the gesture arriving here.
        return true
    }
}
