/*
 * Shows tooltip views in popup windows anchored to views, keyed by a string tag. The map holds one
 * popup per tag, and isShowing only checks that map. show works out the offsets, registers the
 * popup, shows it from a callback posted to the anchor, and can schedule a timed dismiss. That
 * timed dismiss is a handler message on the main looper that carries the tag. Each way of closing
 * a popup ends by removing its map entry and its pending message.
 */
package tooltip

import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.zennomex.feature.tooltip.ui.TooltipView
import java.util.HashMap

class TooltipManager {

   private companion object {
      private const val DISMISS_MSG = 1
   }

   private val popupWindows: HashMap<String, PopupWindow> = HashMap()

   private val handler = object : Handler(Looper.getMainLooper()) {

      override fun handleMessage(msg: Message) {
         if (msg.what == DISMISS_MSG) {
            (msg.obj as? String)?.apply { dismiss(this) }
         }
      }
   }

   private fun createPopup(tooltipView: TooltipView, tooltipParams: TooltipParams): PopupWindow {
      return PopupWindow(tooltipView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
         .apply {
            // Leaves the PopupWindow's default animation in place when the value is 0.
            if (tooltipParams.animationStyle != 0) animationStyle = tooltipParams.animationStyle
            isOutsideTouchable = tooltipParams.isDismissOnTouchOutside
            // One flag controls both settings, so a popup that closes on an outside touch also
            // takes focus.
            isFocusable = tooltipParams.isDismissOnTouchOutside
            setBackgroundDrawable(BitmapDrawable())
         }
   }

   private fun createDismissMessage(tag: String): Message {
      return handler.obtainMessage(DISMISS_MSG, tag)
   }

   private fun cancelDismiss(tag: String) {
      handler.removeMessages(DISMISS_MSG, tag)
   }

   private fun dispatchTouch(touchInterceptor: (View, MotionEvent) -> Boolean, view: View, event: MotionEvent): Boolean {
      return touchInterceptor.invoke(view, event)
   }

   /**
    * Runs from the popup's dismiss listener whichever way it closed, whether by timeout, outside
    * touch or explicit dismiss.
    */
   private fun dismissTooltip(tag: String, dismissListener: (() -> Unit)?) {
      cancelDismiss(tag)
      popupWindows.remove(tag)
      dismissListener?.invoke()
   }

   private fun showPopup(popupWindow: PopupWindow, anchor: View, xOffset: Int, yOffset: Int) {
      try {
         popupWindow.showAsDropDown(anchor, xOffset, yOffset)
      } catch (e: Throwable) {
         // A popup that can't be shown is dismissed, so its tag is released
         runCatching { popupWindow.dismiss() }
      }
   }

   fun dismiss(tag: String) {
      cancelDismiss(tag)
      // A popup that is not shown yet fires no dismiss listener, so the entry is removed here as
      // well.
      popupWindows[tag]?.dismiss()
      popupWindows.remove(tag)
   }

   fun isShowing(tag: String): Boolean {
      return popupWindows.containsKey(tag)
   }

   fun dismissAll() {
      // A null token clears every pending timed dismiss at once.
      handler.removeCallbacksAndMessages(null)
      // Iterates over a copy because each dismiss triggers dismissTooltip, which removes entries
      // from the map.
      for (popup in popupWindows.values.toList()) {
         popup.dismiss()
      }
      popupWindows.clear()
   }

   fun show(
      tag: String,
      tooltipView: TooltipView,
      tooltipParams: TooltipParams,
      anchor: View,
      touchInterceptor: ((View, MotionEvent) -> Boolean)?,
      dismissListener: (() -> Unit)?
   ) {
      // A repeated tag is ignored and the first tooltip stays.
      if (isShowing(tag)) {
         return
      }
      var offsetX = 0
      var offsetY = 0
      // The offsets adjust showAsDropDown, which places the popup below the anchor's left edge.
      // For TOP with an anchor 40 tall, a tooltip 60 tall and yOffset 0, offsetY is -100, which
      // lifts the tooltip from below the anchor to just above it.
      when (tooltipParams.tooltipPosition) {
         TooltipPosition.LEFT -> {
            offsetX = -tooltipView.measuredWidth + tooltipParams.xOffset
            offsetY = -anchor.measuredHeight + tooltipParams.yOffset
         }
         TooltipPosition.TOP -> {
            offsetX = tooltipParams.xOffset
            offsetY = -(anchor.measuredHeight + tooltipView.measuredHeight) + tooltipParams.yOffset
         }
         TooltipPosition.RIGHT -> {
            offsetX = anchor.measuredWidth + tooltipParams.xOffset
            offsetY = -anchor.measuredHeight + tooltipParams.yOffset
         }
         TooltipPosition.BOTTOM -> {
            offsetX = tooltipParams.xOffset
            offsetY = tooltipParams.yOffset
         }
      }
      createPopup(tooltipView, tooltipParams).apply {
         setTouchInterceptor(touchInterceptor?.let {
            View.OnTouchListener { view, event ->
               dispatchTouch(touchInterceptor, view, event)
            }
         })
         setOnDismissListener {
            dismissTooltip(tag, dismissListener)
         }
         // Registered before posting, so isShowing returns true at once and a second call with the
         // same tag is rejected.
         popupWindows[tag] = this
         anchor.post {
            // Skips showing when the tag was dismissed or replaced before the posted callback ran.
            if (popupWindows[tag] === this) {
               showPopup(this, anchor, offsetX, offsetY)
               // A popup that failed to appear fires no dismiss listener, so its entry is cleared
               // here.
               if (!isShowing && popupWindows[tag] === this) this@TooltipManager.dismiss(tag)
            }
         }
      }
      // The lifetime is counted from this call, not from when the posted show runs.
      tooltipParams.lifetimeMillis?.apply { handler.sendMessageDelayed(createDismissMessage(tag), this) }
   }
}
