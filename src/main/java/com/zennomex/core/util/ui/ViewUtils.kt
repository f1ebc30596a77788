/*
 * Static helpers, callable from Java, for view visibility, click listeners and inflation; most
 * members are aliases that forward to a single implementation. Visibility changes come in three
 * forms: shown or gone, shown or invisible, or a fade through the view's property animator that
 * ends gone.
 */
package com.zennomex.core.util.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * Visibility, click and inflation helpers for views, called as ViewUtils.x(view, ...).
 */
object ViewUtils {

    /**
     * Length of both the fade-in and the fade-out in setVisibleAnimated.
     */
    private const val FADE_DURATION_MS = 200L

    @JvmStatic
    fun contextOf(view: View): Context = view.context

    /** Inflates [layoutId] into [parent] and returns [parent]. */
    @JvmStatic
    fun inflate(parent: ViewGroup, @LayoutRes layoutId: Int): View = View.inflate(parent.context, layoutId, parent)

    @JvmStatic
    fun inflateLayout(parent: ViewGroup, @LayoutRes layoutId: Int): View = inflate(parent, layoutId)

    @JvmStatic
    fun isVisible(view: View): Boolean = view.visibility == View.VISIBLE

    /** Visible when [visible], gone otherwise. */
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun visible(view: View, visible: Boolean) = setVisible(view, visible)

    @JvmStatic
    fun setShown(view: View, shown: Boolean) = setVisible(view, shown)

    @JvmStatic
    fun setGone(view: View, gone: Boolean) = setVisible(view, !gone)

    /** Visible when [visible], invisible (keeping its place) otherwise. */
    @JvmStatic
    fun setVisibleOrInvisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /** Fades the view in or out, then leaves it visible or gone. */
    @JvmStatic
    fun setVisibleAnimated(view: View, visible: Boolean) {
        // Cancels any running fade first; a cancelled fade-out skips its end action, so it cannot
        // hide the view later.
        view.animate().cancel()
        if (visible) {
            // Starts from transparent only when the view was hidden; a view that is already
            // visible fades from its current alpha, e.g. 0.4 after a cut-short fade-out.
            if (view.visibility != View.VISIBLE) view.alpha = 0f
            view.visibility = View.VISIBLE
            view.animate().alpha(1f).setDuration(FADE_DURATION_MS).start()
        } else if (view.visibility == View.VISIBLE) {
            // Only a visible view fades out, and an invisible or gone view is left as it is. The
            // end action resets alpha to 1 so that a later plain setVisible shows the view opaque.
            view.animate().alpha(0f).setDuration(FADE_DURATION_MS)
                .withEndAction { view.visibility = View.GONE; view.alpha = 1f }
                .start()
        }
    }

    @JvmStatic
    fun setOnClick(view: View, action: () -> Unit) = view.setOnClickListener { action() }

    @JvmStatic
    fun setOnClickAction(view: View, action: () -> Unit) = setOnClick(view, action)

    @JvmStatic
    fun setOnClickListener(view: View, action: () -> Unit) = setOnClick(view, action)

    @JvmStatic
    fun setClickListener(view: View, action: () -> Unit) = setOnClick(view, action)
}
