/*
 * Runs a screen presenter that, once a view is attached, listens to order events and address
 * picker results. Order events cache the pickup and drop-off addresses and re-enable launching
 * when the pickup address changed, while onDataRefreshed disables it. Picker results pass only
 * when their source info equals the pending searchAddressSourceInfo, which is then cleared so one
 * request is answered once. A successful result that did not update an active order and has
 * drop-offs moves the main screen to tariffs.
 */
package com.zennomex.presentation.main.mainfragment.servicenotavailable.presenter

import app.addresspicker4.AddressPickerEvents
import app.analytics.AppEventTracker
import android.os.Bundle
import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerResult
import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerResultWithSourceInfo
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo
import com.evernote.android.state.State
import order.changes.OrderField
import app.helpers.DeviceHelper
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import logging.Logger
import app.main.MainScreenState
import app.main.MainScreenStateController
import app.core.mvp.BasePresenter
import app.order.domain.OrderRepository
import orders.contract.OrdersView
import app.order.preparing.PreparingOrderPresenter
import app.core.resources.ResourceProvider
import rx.subscribeNext
import serviceunavailable.ServiceNotAvailableView
import tgf.core.addresses.entity.AddressEntity

class ServiceNotAvailablePresenterImpl(
    private val mainScreenStateController: MainScreenStateController,
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val searchAddressInteractor: AddressPickerEvents,
    private val orderInteractor: OrderRepository,
    private val resourceUtils: ResourceProvider,
    private val appUtils: DeviceHelper,
    private val analytics: AppEventTracker
) : BasePresenter<ServiceNotAvailableView>(), OrdersView {

    /**
     * Read and cleared in the picker stream before its observeOn hop to the main thread, so it may
     * be touched off the main thread.
     */
    @field:State
    @Volatile
    var searchAddressSourceInfo: SearchAddressSourceInfo? = null

    private var pickUpAddress: AddressEntity? = null
    private var dropOffAddresses: List<AddressEntity> = ArrayList()

    @field:State
    var isSendButtonEnabled: Boolean = true

    /**
     * Clearing after a match means a source info accepts only its first result; later results
     * carrying it fail isSameSearchAddressSource until a new source is set.
     */
    private fun clearSearchAddressSourceInfo(addressPickerResultWithSourceInfo: AddressPickerResultWithSourceInfo) {
        searchAddressSourceInfo = null
    }

    private fun logSearchAddressResult(addressPickerResultWithSourceInfo: AddressPickerResultWithSourceInfo) {
        Logger.log("Address picker result for: ${addressPickerResultWithSourceInfo.searchAddressSourceInfo}. Current: $searchAddressSourceInfo")
    }

    /**
     * A null pending source matches only results whose source info is also null.
     */
    private fun isSameSearchAddressSource(addressPickerResultWithSourceInfo: AddressPickerResultWithSourceInfo): Boolean {
        return addressPickerResultWithSourceInfo.searchAddressSourceInfo == searchAddressSourceInfo
    }

    private fun openTariffsScreen() {
        // The check uses the preparing order's pickup, not the cached pickUpAddress field; without
        // one, neither the state change nor the analytics event happens.
        if (preparingOrderInteractor.preparingOrder.pickUpAddress != null) {
            mainScreenStateController.setState(MainScreenState.TARIFFS)
            analytics.logPickupNext(
                preparingOrderInteractor.preparingOrder.pickUpAddress,
                preparingOrderInteractor.preparingOrder.dropOffAddresses
            )
        }
    }

    private fun onAddressPickerResult(addressPickerResult: AddressPickerResult) {
        // All three must hold, so a successful result that updated an active order leaves this
        // screen as it is.
        if (
            addressPickerResult.isSuccessful &&
            !addressPickerResult.isActiveOrderUpdated &&
            !addressPickerResult.isDropOffAddressesEmpty
        ) {
            openTariffsScreen()
        }
    }

    override fun onDataRefreshed() {
        isSendButtonEnabled = false
        presenterView?.setLaunchEnabled(false)
    }

    private fun enableSendButton() {
        presenterView?.setLaunchEnabled(true)
    }

    override fun attachView(view: ServiceNotAvailableView, savedState: Bundle?) {
        super.attachView(view, savedState)

        // Collected in the presenter's coroutine scope; each event overwrites the cached
        // addresses.
        orderInteractor.observeOrderEvents()
            .onEach {
                pickUpAddress = it.order.pickUpAddress
                dropOffAddresses = it.order.dropOffAddresses
                // Only a pickup change re-enables launching; other changes keep whatever
                // onDataRefreshed set.
                if (OrderField.PICK_UP_ADDRESS in it.changes) {
                    enableSendButton()
                }
            }
            .launchIn(this)

        // Logging runs before the filter, so mismatched results are recorded too; an error goes to
        // Logger.e and ends the stream.
        addDisposable(
            searchAddressInteractor.getPickerResults()
                .doOnNext(::logSearchAddressResult)
                .filter(::isSameSearchAddressSource)
                .doOnNext(::clearSearchAddressSourceInfo)
                .map { it.result }
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeNext(::onAddressPickerResult, Logger::e)
        )
    }
}
