/*
 * Drives the screen where the user types a custom cancellation reason. Typed text is kept in
 * anotherReasonText, which also decides whether the action button is enabled. hideLoading submits
 * that text together with the order and reason ids from args, so showAnotherReasonScreen must run
 * first because args is lateinit. sendCancelReasonJob allows only one submit at a time. Success
 * hides the keyboard and opens the main screen, and failure shows an error and re-enables the
 * button from the current text.
 */
package com.zennomex.presentation.ordercanceled.anotherreason.presenter

import activeorders.CancellationRepository
import app.resids.BasePresenter
import app.core.resources.ResourceProvider
import app.navigation.ResultRouter
import app.cancelreason.CancelOrderAnotherReasonView
import cancelorder.CancelOrderAnotherReasonView as CancelOrderAnotherReasonPresenter
import com.zennomex.R
import com.zennomex.presentation.ordercanceled.anotherreason.CancelOrderAnotherReasonArgs
import com.evernote.android.state.State
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CanceledAnotherReasonPresenterImpl(
    private val router: ResultRouter,
    private val cancelOrderInteractor: CancellationRepository,
    private val resourceUtils: ResourceProvider
) : BasePresenter<CancelOrderAnotherReasonView>(), CancelOrderAnotherReasonPresenter {

    private lateinit var args: CancelOrderAnotherReasonArgs

    private var sendCancelReasonJob: Job? = null

    @State
    var anotherReasonText: String? = null

    override fun start() {
        view?.showKeyboard()
        // Restored text "Late" gives ("Late", 4); null gives ("", 0) and leaves the button
        // disabled.
        view?.setAnotherReasonText(anotherReasonText.orEmpty(), anotherReasonText?.length ?: 0)
        view?.setActionButtonEnabled(!anotherReasonText.isNullOrEmpty())
    }

    override fun showReasonText(text: String) {
        anotherReasonText = text

        // The text is still stored, but the button stays disabled while a submit runs.
        if (sendCancelReasonJob?.isActive == true) {
            return
        }

        view?.setActionButtonEnabled(!anotherReasonText.isNullOrEmpty())
    }

    override fun showAnotherReasonScreen(args: CancelOrderAnotherReasonArgs) {
        this.args = args
    }

    override fun showLoading() {
        view?.hideKeyboard()
        router.clearResults()
    }

    override fun hideLoading() {
        if (sendCancelReasonJob?.isActive == true) {
            return
        }

        // The button is disabled before sending so a second tap cannot start another request; with
        // null text nothing is sent and the button stays disabled.
        view?.setActionButtonEnabled(false)
        anotherReasonText?.let {
            sendCancelReason(it)
        }
    }

    private fun sendCancelReason(anotherReasonText: String) {
        if (sendCancelReasonJob?.isActive == true) {
            return
        }

        // The presenter serves as the coroutine scope, and keeping the Job lets the isActive
        // checks see a request that is still running.
        sendCancelReasonJob = launch {
            val response =
                cancelOrderInteractor.submitCancellation(args.orderId, args.reasonId, anotherReasonText)

            if (response.isOk) {
                view?.let {
                    it.hideKeyboard()
                    it.openMainScreen()
                }
            } else {
                view?.let {
                    it.showMessage(resourceUtils.getString(R.string.error_initial_error))
                    // The stored text may have changed while the request was running
                    it.setActionButtonEnabled(!this@CanceledAnotherReasonPresenterImpl.anotherReasonText.isNullOrEmpty())
                }
            }
        }
    }
}
