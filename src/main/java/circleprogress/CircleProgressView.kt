/*
 * Declares a view contract for a circular progress indicator whose value can animate over an
 * optional duration and whose look follows a capture mode.
 */
package circleprogress

import app.core.mvp.MessageDisplay
import capture.CaptureMode

public interface CircleProgressView : MessageDisplay {

	fun show()
	fun hide()
	fun setCircleProgressValue(progress: Int, animationDurationMillis: Long? = null)
	fun setCircleProgressColor(color: Int)
	fun setCircleProgressTotal(number: Long)
	fun setProgressType(type: CaptureMode)
	fun reset()
	fun setText(text: String)
	fun hideProgress()
}
