/*
 * Presenter contract for the free-text cancellation reason screen: start, open it with arguments,
 * set or clear the text, close.
 */
package app.order.cancel

import app.core.mvp.Presenter
import app.ordercanceled.reason.AnotherReasonView
import com.zennomex.presentation.ordercanceled.anotherreason.CancelOrderAnotherReasonArgs

interface CancelOrderAnotherReasonView : Presenter<AnotherReasonView> {

    fun start()

    fun openAnotherReason(args: CancelOrderAnotherReasonArgs)

    fun setReasonText(text: String)

    fun close()

    fun clearReason()
}
