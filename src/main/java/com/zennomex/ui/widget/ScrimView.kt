/*
 * Dims the screen behind sheets in a CoordinatorLayout and, when tapped, collapses or hides the
 * first visible sheet that can still move down a step. Attaching the view to any other parent
 * throws, which keeps the parent cast in the click handler valid. Visibility follows alpha, so
 * fading the scrim to zero hides it, and touches on it are kept from the parent.
 */
package com.zennomex.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import app.errorlogging.GlobalErrorLogger
import app.ui.util.isVisible
import app.ui.util.setVisible
import com.zennomex.R
import com.zennomex.ui.TopSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Полноэкранное затенение.
 * Должно быть добавлено в [androidx.coordinatorlayout.widget.CoordinatorLayout],
 * содержащий листы [com.zennomex.ui.TopSheetBehavior] и [com.google.android.material.bottomsheet.BottomSheetBehavior].
 */
class ScrimView(
    context: Context,
    attrs: AttributeSet?
) : View(context, attrs) {

    /**
     * Must be declared before init, whose setOnClickListener call sets it to true; declared after
     * init, its initializer would reset it to false.
     */
    private var listenerSet = false

    @ColorRes
    private val colorRes = R.color.black_50

    init {
        setBackgroundColor(ContextCompat.getColor(context, colorRes))
        setOnClickListener { collapseSheet() }
    }

    /**
     * Walks the children in layout order and stops at the first visible sheet whose state actually
     * changed. Children without a sheet behavior, and sheets already hidden or collapsed, are
     * skipped.
     */
    private fun collapseSheet() {
        val parent = parent as CoordinatorLayout
        for (i in 0 until parent.childCount) {
            val childView = parent.getChildAt(i)
            if (childView.isVisible) {
                val struct = childView.layoutParams as CoordinatorLayout.LayoutParams
                val behavior = struct.behavior
                val collapse = when (behavior) {
                    is BottomSheetBehavior<*> -> collapseBottomSheet(behavior)
                    is TopSheetBehavior<*> -> collapseTopSheet(behavior)
                    else -> false
                }
                if (collapse) {
                    break
                }
            }
        }
    }

    /**
     * Returns whether the state was changed. Hidden or collapsed sheets are left alone. With
     * skipCollapsed, a hideable sheet goes straight to hidden and a non-hideable one is left as it
     * is. Any other sheet is set to collapsed.
     */
    private fun collapseBottomSheet(behavior: BottomSheetBehavior<*>): Boolean {
        if (behavior.state == BottomSheetBehavior.STATE_HIDDEN
            || behavior.state == BottomSheetBehavior.STATE_COLLAPSED
        ) {
            return false
        }
        if (behavior.skipCollapsed) {
            if (behavior.isHideable) {
                behavior.state = BottomSheetBehavior.STATE_HIDDEN
                return true
            } else {
                return false
            }
        }
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        return true
    }

    /**
     * Follows the same rules as collapseBottomSheet, using TopSheetBehavior's numeric states: 5 is
     * the hide target and 4 is the collapse target.
     */
    private fun collapseTopSheet(behavior: TopSheetBehavior<*>): Boolean {
        if (behavior.state == 5
            || behavior.state == 4
        ) {
            return false
        }
        if (behavior.skipCollapsed) {
            if (behavior.isHideable) {
                behavior.state = 5
                return true
            } else {
                return false
            }
        }
        behavior.state = 4
        return true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (getParent() is CoordinatorLayout) {
            return
        }
        throw IllegalStateException("ScrimView parent must be CoordinatorLayout, but got " + (getParent()::class.java.name))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Stops the parent and its behaviors from intercepting the rest of the gesture, so the
        // click reaches this view.
        parent.requestDisallowInterceptTouchEvent(true)
        return super.onTouchEvent(event)
    }

    override fun setAlpha(alpha: Float) {
        super.setAlpha(alpha)
        // Alpha of exactly 0 hides the view and any other value shows it, so a fully transparent
        // scrim stops catching touches.
        setVisible(alpha != 0f)
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        // The init block already sets the collapse listener, so any later call is logged as an
        // error but still replaces that listener.
        if (listenerSet) {
            GlobalErrorLogger.recordException(IllegalStateException("re-setting on click listener is not allowed"))
        }
        super.setOnClickListener(listener)
        listenerSet = true
    }
}
