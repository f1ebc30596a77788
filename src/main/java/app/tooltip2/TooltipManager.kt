/*
 * Shows tooltips as PopupWindows keyed by a string tag, tracking each in a map from the call to
 * show until dismissal. A main-looper Handler carries timed dismiss messages whose obj is the tag.
 * Display is deferred through anchor.post, and the deferred step rechecks that the map still holds
 * the same popup, so a dismiss in between wins.
 */
package app.tooltip2

import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import com.zennomex.feature.tooltip.ui.TooltipView

internal class TooltipManager {

    /**
     * An entry means shown or still waiting for anchor.post.
     */
    private val popups = HashMap<String, PopupWindow>()
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_DISMISS_TOOLTIP -> {
                    (msg.obj as? String)?.let { dismiss2(it) }
                }
            }
        }
    }

    fun isShowing(tag: String) = tag in popups

    fun show(
        tag: String,
        tooltipView: TooltipView,
        tooltipParams: TooltipParams,
        anchor: View,
        touchInterceptor: ((View, MotionEvent) -> Boolean)?,
        dismissListener: (() -> Unit)?
    ) {
        // A repeated tag is ignored while tracked, even with different params.
        if (isShowing(tag)) return

        val yOffset: Int
        val xOffset: Int
        // showAsDropDown puts the popup below the anchor's bottom-left corner, so each case shifts
        // from there; for TOP with a 100 px anchor, a 60 px tooltip and yOffset 0, y becomes -160,
        // lifting the tooltip's bottom to the anchor's top.
        when (tooltipParams.tooltipPosition) {
            TooltipPosition.TOP -> {
                xOffset = tooltipParams.xOffset
                yOffset = tooltipParams.yOffset - (anchor.measuredHeight + tooltipView.measuredHeight)
            }
            TooltipPosition.BOTTOM -> {
                xOffset = tooltipParams.xOffset
                yOffset = tooltipParams.yOffset
            }
            TooltipPosition.RIGHT -> {
                // RIGHT and LEFT lift by the anchor height so the tooltip's top lines up with the
                // anchor's top.
                xOffset = tooltipParams.xOffset + anchor.measuredWidth
                yOffset = tooltipParams.yOffset - anchor.measuredHeight
            }
            TooltipPosition.LEFT -> {
                xOffset = tooltipParams.xOffset - tooltipView.measuredWidth
                yOffset = tooltipParams.yOffset - anchor.measuredHeight
            }
        }

        val tooltip = createPopup(tooltipView, tooltipParams)
        tooltip.setTouchInterceptor(touchInterceptor?.let { interceptor ->
            View.OnTouchListener { v, event -> interceptor(v, event) }
        })
        // PopupWindow.dismiss runs this listener, so dismissal releases the tag and stops its
        // timer.
        tooltip.setOnDismissListener {
            cancelDismiss(tag)
            popups.remove(tag)
            dismissListener?.invoke()
        }

        popups[tag] = tooltip

        anchor.post {
            if (popups[tag] === tooltip) {
                showPopupAt(tooltip, anchor, xOffset, yOffset)
                // showPopupAt swallows failures, so a popup that is still not showing is released
                // here.
                if (!tooltip.isShowing && popups[tag] === tooltip) dismiss2(tag)
            }
        }

        // The lifetime counts from this call, not from when the popup appears.
        tooltipParams.lifetimeMillis?.let {
            handler.sendMessageDelayed(createDismissMessage(tag), it)
        }
    }

    fun dismiss2(tag: String) {
        cancelDismiss(tag)
        popups[tag]?.dismiss()
        // Removing here also releases a popup still waiting for anchor.post.
        popups.remove(tag)
    }

    fun dismissAll() {
        // Clears every pending timed dismiss first, so none fires later.
        handler.removeCallbacksAndMessages(null)
        // a copy is iterated because each dismiss removes its entry from the map
        popups.toList().forEach { (_, tooltip) ->
            tooltip.dismiss()
        }
        popups.clear()
    }

    private fun createPopup(tooltipView: TooltipView, params: TooltipParams): PopupWindow {
        val tooltip = PopupWindow(
            tooltipView,
            WRAP_CONTENT,
            WRAP_CONTENT
        )
        if (params.animationStyle != 0) {
            tooltip.animationStyle = params.animationStyle
        }
        // Outside touch and focus follow one flag, and focus also lets the back key dismiss the
        // popup.
        tooltip.isOutsideTouchable = params.isDismissOnTouchOutside
        tooltip.isFocusable = params.isDismissOnTouchOutside
        // An empty background is set because older Android versions dismiss on outside touch only
        // when the popup has one.
        tooltip.setBackgroundDrawable(BitmapDrawable())
        return tooltip
    }

    private fun createDismissMessage(tag: String): Message {
        return handler.obtainMessage(
            MSG_DISMISS_TOOLTIP,
            tag
        )
    }

    private fun cancelDismiss(tag: String) {
        handler.removeMessages(
            MSG_DISMISS_TOOLTIP,
            tag
        )
    }

    private companion object {
        private const val MSG_DISMISS_TOOLTIP = 1

        private fun showPopupAt(tooltip: PopupWindow, anchor: View, xOffset: Int, yOffset: Int) {
            try {
                tooltip.showAsDropDown(anchor, xOffset, yOffset)
            } catch (e: Throwable) {
                // a popup that can't be shown is dismissed, so its tag is released
                runCatching { tooltip.dismiss() }
            }

        }
    }
}
