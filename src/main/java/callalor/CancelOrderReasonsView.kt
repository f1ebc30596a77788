/*
 * Screen contract for listing cancel reasons, toggling progress and leaving for the main screen,
 * plus dialog callbacks.
 */
package callalor

import app.resids.MvpView
import com.zennomex.presentation.ordercanceled.reasons.view.CancelOrderReasonItem
import feature.DialogCallback

interface CancelOrderReasonsView : MvpView, DialogCallback {

    fun openMainScreen()

    fun showReasons(reasons: List<CancelOrderReasonItem>)

    fun setProgressBarVisibility(visible: Boolean)

}
