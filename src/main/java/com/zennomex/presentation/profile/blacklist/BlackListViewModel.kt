/*
 * Backs a blacklist screen that starts in a loading state, fetches blacklisted drivers and turns
 * them into DriverItem rows, and lets the user switch the blacklist on or off or remove a driver.
 * Loading, toggling and deleting each run in their own coroutine job, and a new call is ignored
 * while the previous job of the same kind is still active. Toggle and delete change the state only
 * when it is already Data, and a failed request shows an error notification instead.
 */
package com.zennomex.presentation.profile.blacklist

import app.client2.BlackListInteractor
import app.driver.eta.DriverInteractor
import app.inappnotification.factory.AppNotificationFactory
import app.navigation.ResultRouter
import com.zennomex.core.ui.mvvm.BaseViewModel
import driverlist.DriverItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import text.format.ApiErrorMessages
import tgf.feature.inappnotification.AppNotificationController
import url.cache.UrlCacheKey

class BlackListViewModel(
    private val router: ResultRouter,
    private val blackListInteractor: BlackListInteractor,
    private val driversInteractor: DriverInteractor,
    private val appNotificationBuilder: AppNotificationFactory,
    private val appNotificationController: AppNotificationController,
    private val apiErrorUtils: ApiErrorMessages
) : BaseViewModel<BlackListViewState>() {

    private var loadJob: Job? = null
    private var deleteJob: Job? = null
    private var blackListEnabledJob: Job? = null

    override fun createState(): BlackListViewState {
        return BlackListViewState.LoadingState
    }

    fun refresh() {
        loadData()
    }

    fun retry() {
        loadData()
    }

    /**
     * Only clears the router's results and leaves the view state as it is.
     */
    fun goBack() {
        router.clearResults()
    }

    private fun loadData() {
        if (loadJob?.isActive == true) return

        loadJob = launch {
            setState(BlackListViewState.LoadingState)
            val data = blackListInteractor.getDrivers()
            if (data.isOk) {
                val isEnabled = data.enabled
                // Every returned driver becomes an enabled row, and the avatar key is null when
                // the interactor gives no URL for that id.
                val items = data.drivers.map { DriversBlackList ->
                    val driverId = DriversBlackList.driverId
                    DriverItem(
                        driverId = driverId,
                        driverFullName = DriversBlackList.fullName,
                        driverAvatarUrl = driversInteractor.getDriverAvatarUrl(driverId)?.let(::UrlCacheKey),
                        isItemEnabled = true
                    )
                }
                // Taken from the raw driver list, which has the same size as items.
                val isEmpty = data.drivers.isEmpty()
                setState(BlackListViewState.Data(isEnabled, items, isEmpty))
            } else {
                // A failed fetch replaces any earlier Data, including the old list, with
                // ErrorState.
                setState(BlackListViewState.ErrorState)
            }
        }
    }

    fun setBlackListEnabled(enabled: Boolean) {
        if (blackListEnabledJob?.isActive == true) return
        blackListEnabledJob = launch {
            val response = blackListInteractor.setActive(enabled)
            if (response.isOk) {
                // If the state became Loading or Error while the request ran, the successful
                // toggle is not written to the state.
                val state = requireState() as? BlackListViewState.Data ?: return@launch
                setState(state.copy(isBlackListEnabled = enabled))
            } else {
                // Uses the API error's message when there is one, otherwise the default text.
                val errorText = response.error?.let(apiErrorUtils::getMessageForApiError)
                    ?: apiErrorUtils.getDefaultMessage()
                appNotificationController.showNotification(appNotificationBuilder.createError(errorText))
            }
        }
    }

    fun onDeleteClick(driverItem: DriverItem) {
        if (deleteJob?.isActive == true) return
        deleteJob = launch {
            val response = blackListInteractor.removeDriver(driverItem.driverId)
            if (response.isOk) {
                val state = requireState() as? BlackListViewState.Data ?: return@launch
                // Drops every row with that id, so rows 1, 2, 3 minus 2 leave 1, 3 with isEmpty
                // false, and removing the last row sets isEmpty true.
                val data = state.data.filter { it.driverId != driverItem.driverId }
                setState(state.copy(data = data, isEmpty = data.isEmpty()))
            } else {
                val errorText = response.error?.let(apiErrorUtils::getMessageForApiError)
                    ?: apiErrorUtils.getDefaultMessage()
                appNotificationController.showNotification(appNotificationBuilder.createError(errorText))
            }
        }
    }
}
