/*
 * Lets a presenter drive a progress panel: its text, color, icon kind, circular progress with
 * optional animation time, a countdown timer and its visibility.
 */
package panelprogress

import app.resids.MvpView
import progress.ContentKind

interface ProgressPanelView: MvpView {
    fun setText(text: String)
    fun setPanelColor(color: Int)
    fun setNetworkPanelIconType(type: ContentKind)
    fun setCircleProgressValue(progress: Int, animationDurationMillis: Long? = null)
    fun setTimerNumber(number: Long)
    fun startTimer()
    fun stopTimer()
    fun showPanel()
    fun hidePanel()
}
