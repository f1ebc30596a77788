/*
 * Presenter for the screen that lists cancellation reasons and submits the one the user picks.
 * init must run before start or any selection, because args is lateinit and both loadReasons and
 * sendCancelReason read it. start shows the list restored from saved state if there is one, and
 * otherwise builds the items from args. A picked reason either opens the another-reason screen or
 * is submitted in a coroutine. sendJob lets only one submission run at a time.
 */
package com.zennomex.presentation.ordercanceled.reasons.presenter

import app.core.mvp.BasePresenter
import app.core.resources.ResourceProvider
import app.navigation.ResultRouter
import app.ordercanceled.reasons.CancelOrderReasonsPresenter
import app.ordercanceled.reasons2.CancelOrderReasonsView
import activeorders.CancellationRepository
import com.zennomex.R
import com.zennomex.presentation.ordercanceled.anotherreason.CancelOrderAnotherReasonArgs
import com.zennomex.presentation.ordercanceled.reasons.CancelOrderReasonsArgs
import com.zennomex.presentation.ordercanceled.reasons.view.CancelOrderReasonItem
import com.evernote.android.state.State
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.screens.CanceledAnotherReasonScreen

/**
 * Реализация презентера для фичи CancelOrderReasons
 *
 * @property args Аргументы на вход
 * @property resultRouter Роутер
 * @property cancelOrderInteractor Интерактор
 * @property resourceUtils Ресурсы
 */
internal class CancelOrderReasonsPresenterImpl(
    private val resultRouter: ResultRouter,
    private val cancelOrderInteractor: CancellationRepository,
    private val resourceUtils: ResourceProvider
) : CancelOrderReasonsPresenter, BasePresenter<CancelOrderReasonsView>() {

    /**
     * While this job is active, further selections are ignored, both here and in sendCancelReason.
     */
    private var sendJob: Job? = null
    /**
     * Set on the first back press so later presses do not call navigateToMain again.
     */
    private var finished = false

    private lateinit var args: CancelOrderReasonsArgs

    /**
     * The generated state saver writes and restores this field, so a recreated presenter can show
     * the list without rebuilding it.
     */
    @State
    var cancelOrderReasonsList: ArrayList<CancelOrderReasonItem>? = null

    override fun onReasonSelected(item: CancelOrderReasonItem) {
        if (sendJob?.isActive == true) {
            return
        }
        // Items flagged isAnotherReason are not submitted here; they open a separate screen and
        // pass along the order id and reason id.
        if (item.isAnotherReason) {
            resultRouter.navigateTo(
                CanceledAnotherReasonScreen(
                    CancelOrderAnotherReasonArgs(
                        args.orderId,
                        item.cancelReasonId
                    )
                )
            )
        } else {
            sendCancelReason(item)
        }
    }

    override fun onBackClicked() {
        if (!finished) {
            finished = true
            presenterView?.navigateToMain()
        }
    }

    override fun start() {
        val list = this.cancelOrderReasonsList
        if (list != null) {
            // If no view is attached, the elvis falls through to loadReasons, which rebuilds the
            // list from args.
            presenterView?.apply {
                setProgressBarVisibility(visible = false)

                showReasons(list)
            } ?: loadReasons()
        } else {
            loadReasons()
        }
    }

    override fun init(args: CancelOrderReasonsArgs) {
        this.args = args
    }

    private fun loadReasons() {
        val reasons = args.reasons.map { CancelOrderReasonItem(it.id, it.text, it.hasFlag) }

        showReasons(reasons)
    }

    private fun showReasons(cancelOrderReasons: List<CancelOrderReasonItem>) {
        // Stored as an ArrayList because the state saver puts it into the Bundle as a parcelable
        // array list.
        this.cancelOrderReasonsList = ArrayList(cancelOrderReasons)
        presenterView?.apply {
            setProgressBarVisibility(visible = false)

            showReasons(cancelOrderReasons)
        }
    }

    private fun sendCancelReason(item: CancelOrderReasonItem) {
        if (sendJob?.isActive == true) {
            return
        }
        // Submits with an empty note. On success it returns to main; on failure it shows a generic
        // error and leaves the list in place so another reason can be tried.
        sendJob = launch {
            val result = cancelOrderInteractor.submitCancellation(
                args.orderId,
                item.cancelReasonId,
                note = ""
            )
            if (result.isOk) {
                presenterView?.navigateToMain()
            } else {
                presenterView?.showMessage(resourceUtils.getString(R.string.error_initial_error))
            }
        }
    }
}
