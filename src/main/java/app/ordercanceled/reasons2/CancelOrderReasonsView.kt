/*
 * Contract the presenter uses to drive the cancel-reasons screen. It covers showing the list,
 * toggling progress and leaving for the main screen, and it adds message display and back-press
 * handling.
 */
package app.ordercanceled.reasons2

import backpress.BackPressHandler
import app.core.mvp.MessageDisplay
import com.zennomex.presentation.ordercanceled.reasons.view.CancelOrderReasonItem

interface CancelOrderReasonsView : MessageDisplay, BackPressHandler {
    fun navigateToMain()

    fun showReasons(reasons: List<CancelOrderReasonItem>)

    fun setProgressBarVisibility(visible: Boolean)
}
