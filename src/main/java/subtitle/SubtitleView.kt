/*
 * View contract that only receives subtitle text to display.
 */
package subtitle

import app.resids.MvpView

interface SubtitleView : MvpView {
    fun setSubtitle(subtitle: String)
}
