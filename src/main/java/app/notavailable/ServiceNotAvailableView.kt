/*
 * Screen contract that lets the presenter switch the launch-notification button between enabled
 * and disabled.
 */
package app.notavailable

import app.resids.MvpView

interface ServiceNotAvailableView : MvpView {
    fun setReportLaunchState(isEnabled: Boolean)
}
