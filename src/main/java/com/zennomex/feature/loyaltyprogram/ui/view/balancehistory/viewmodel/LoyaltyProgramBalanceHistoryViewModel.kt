/*
 * Loads the balance history page by page through PersonalAccountInteractor, maps each page with
 * TimeDifferenceMapper and publishes a ListState. refresh starts again from the first page,
 * loadNextPage appends up to the page limit, and onRetry repeats the current page. All three go
 * through loadHistory, which does nothing while an earlier load is still active. Dismissal hides
 * the modal curtain whose id was set, or otherwise posts a DismissEvent.
 */
package com.zennomex.feature.loyaltyprogram.ui.view.balancehistory.viewmodel

import app.core.resources.ResourceProvider
import com.zennomex.core.ui.mvvm.BaseViewModel
import text.format.ApiErrorMessages
import curtain.CurtainManager
import app.inappnotification.factory.AppNotificationFactory
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.payment.state.ListState
import timedifference.TimeDifferenceMapper
import app.loyalty.history.HistoryItem as CartItem
import tgf.feature.inappnotification.AppNotificationController
import app.core.ui.DismissEvent
import app.family.PersonalAccountInteractor
import androidx.annotation.StringRes

class LoyaltyProgramBalanceHistoryViewModel(
    private val personalAccountInteractor: PersonalAccountInteractor,
    private val modalCurtainController: CurtainManager,
    private val mapper: TimeDifferenceMapper,
    private val appNotificationBuilder: AppNotificationFactory,
    private val appNotificationController: AppNotificationController,
    private val apiErrorUtils: ApiErrorMessages,
    private val resourceUtils: ResourceProvider,
) : BaseViewModel<ListState>() {

    private var loadJob: Job? = null
    /**
     * This is the next page to request, and it advances only after a successful load.
     */
    private var page: Int = FIRST_PAGE
    /**
     * Pages are appended. The same list instance is passed in every Items state until the next
     * refresh.
     */
    private var historyItems: MutableList<CartItem> = mutableListOf()
    private var modalCurtainId: String? = null

    override fun createState(): ListState = ListState.Loading

    fun refresh() {
        // resetPaging cancels the running job first, so the isActive check does not skip the
        // loadHistory call that follows.
        resetPaging()
        loadHistory()
    }

    fun loadNextPage() {
        // Pages 1 to MAX_PAGES are allowed. After the third successful load page becomes 4, and
        // further calls do nothing until refresh.
        if (page <= MAX_PAGES) {
            loadHistory()
        }
    }

    fun onModalCurtainDismissed() {
        dismissModalCurtain()
    }

    fun onRetry() {
        loadHistory()
    }

    private fun loadHistory() {
        if (loadJob?.isActive != true) {
            loadJob = launch {
                val isFirstLoad = page == FIRST_PAGE
                // Loading is shown only for the first page, so appending a page keeps the current
                // list on screen.
                if (isFirstLoad) {
                    setState(ListState.Loading)
                }
                val orderResult = personalAccountInteractor.loadBalanceHistory(page)
                if (orderResult.isOk) {
                    page++
                    historyItems.addAll(mapper.buildDifferenceItems(orderResult.items))
                    // If nothing has loaded after a successful response, the state is Idle rather
                    // than an empty Data list.
                    setState(if (historyItems.isEmpty()) {
                        ListState.Idle
                    } else {
                        ListState.Data(historyItems)
                    })
                } else {
                    // A first-page failure switches the screen to Failed. A later failure keeps
                    // the loaded items and shows an error notification. page is not advanced, so
                    // onRetry or loadNextPage asks for the same page again.
                    if (isFirstLoad) {
                        setState(ListState.Failed)
                    } else {
                        appNotificationController.showNotification(
                            appNotificationBuilder.createError(
                                title = resourceUtils.getString(com.zennomex.R.string.error_download),
                            )
                        )
                    }
                }
            }
        }
    }

    private fun resetPaging() {
        loadJob?.cancel()
        page = FIRST_PAGE
        // A new list instance, so lists already passed in earlier Data states are left unchanged
        // by the pages loaded next.
        historyItems = mutableListOf()
    }

    private fun dismissModalCurtain() {
        val curtainId = modalCurtainId
        if (curtainId != null) {
            modalCurtainController.hideCurtain(curtainId)
        } else {
            singleEvents.post(DismissEvent)
        }
    }

    fun setModalCurtainId(modalCurtainId: String?) {
        this.modalCurtainId = modalCurtainId
    }

    companion object {
        private const val FIRST_PAGE = 1
        private const val MAX_PAGES = 3
    }
}
