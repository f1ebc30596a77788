/*
 * Scroll container that pins one tagged descendant to the top edge once scrolling carries it
 * there. The sticky view is the first descendant whose tag text contains the sticky tag string. It
 * is searched depth-first when a child is added and again after every layout. Each draw then sets
 * its translationY so it stays level with the scroll position, and resets the translation when the
 * view scrolls back below the top. Touch interception is withheld for mostly horizontal gestures,
 * so children can handle them.
 */
package com.zennomex.ui.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import com.zennomex.R

/**
 * NestedScrollView that keeps the view tagged as sticky pinned to the top while scrolling.
 */
class StickyNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.scrollViewStyle
) : NestedScrollView(context, attrs, defStyleAttr) {

    private var stickyView: View? = null
    /**
     * Mirrors the clip-to-padding flag for the offset calculation; it is kept in sync by
     * setClipToPadding and by the first layout.
     */
    private var clipToPadding = false
    private var totalDx = 0f
    private var totalDy = 0f
    private var lastX = 0f
    private var lastY = 0f

    private val stickyTag: String by lazy(LazyThreadSafetyMode.NONE) {
        resources.getString(R.string.tag_sticky)
    }

    private var pendingInit = true

    //find stickyView recursively
    // returns true once stickyView is set
    private fun findStickyView(view: View): Boolean {
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                // The search stops at the first match in child order, and the descendants of a
                // tagged view are not searched.
                if (hasStickyTag(child)) {
                    stickyView = child
                    return true
                } else if (view.getChildAt(i) is ViewGroup) {
                    if (findStickyView(view.getChildAt(i))) return true
                }
            }
        }
        return false
    }

    /**
     * Distance of the view's top below the visible top. For example, top 300, scrollY 320 and a
     * paddingTop of 20 with clipping off give 0, which pins the view.
     */
    private fun getStickyOffset(view: View) = view.top - scrollY + if (clipToPadding) 0 else paddingTop

    private fun hasStickyTag(view: View) = view.tag?.toString()?.contains(stickyTag) ?: false

    private fun updateStickyView() {
        // Only the first child is searched, as this scroll container holds a single direct child.
        getChildAt(0)?.let { findStickyView(it) }
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        findStickyView(child)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        stickyView?.let {
            if (getStickyOffset(it) <= 0) {
                // Shifts the view down by how far it has scrolled past its own top. For example,
                // top 300 and scrollY 450 give a translation of 150.
                it.translationY = (scrollY - it.top).toFloat()
            } else {
                if (it.translationY != 0f) {
                    it.translationY = 0f
                }
            }
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        event.let { ev ->
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    totalDy = 0f
                    totalDx = 0f
                    lastX = ev.x
                    lastY = ev.y
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = ev.x
                    val dy = ev.y
                    val digitDx = Math.abs(dx - lastX)
                    val digitDy = Math.abs(dy - lastY)
                    totalDx += digitDx
                    totalDy += digitDy
                    lastX = dx
                    lastY = dy
                    // The accumulated distances decide, not the last step. After moves totalling
                    // 100 horizontal and 120 vertical, 130 is greater than 120, so the event is
                    // left to the children.
                    if (totalDx * 1.3 > totalDy) {
                        // 1.3 - multiplier that lets mostly horizontal gestures pass to the children
                        return false
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(event)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // until setClipToPadding is called, the first layout reads the value applied during construction
        if (pendingInit) {
            pendingInit = false
            // Reads the flag as it was set during construction, which the overridden setter may
            // not have recorded.
            clipToPadding = super.getClipToPadding()
        }
        updateStickyView()
    }

    override fun setClipToPadding(clipToPadding: Boolean) {
        super.setClipToPadding(clipToPadding)
        this.clipToPadding = clipToPadding
        pendingInit = false
    }
}
