/*
 * Presenter contract for the paid-cancellation screen, typed on veltedor.PaidCancellationView: it
 * receives arguments, starts, and handles back, close and payment-info actions.
 */
package app.veltedor

import app.core.mvp.Presenter
import com.zennomex.presentation.main.mainfragment.veltedor.PaidCancellationArgs
import veltedor.PaidCancellationView as PaidCancellationScreen

interface PaidCancellationView : Presenter<PaidCancellationScreen> {
    fun onBackPressed()

    fun setArgs(args: PaidCancellationArgs)

    fun showPaymentInfo()

    fun onCloseClick()

    fun start()
}
