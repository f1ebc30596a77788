package callalor

import app.resids.MvpView
import com.zennomex.presentation.ordercanceled.reasons.view.CallaLorItem
import feature.DialogCallback

/**
 * Screen listing cancel reasons; dialog callbacks come through DialogCallback.
 */
interface CancelOrderReasonsView : MvpView, DialogCallback {

    fun openMainScreen()

    fun showReasons(reasons: List<CallaLorItem>)

    fun setProgressBarVisibility(visible: Boolean)

}
