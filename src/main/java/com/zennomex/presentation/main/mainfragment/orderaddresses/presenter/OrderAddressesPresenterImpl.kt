/*
 * Drives the address list shown while a ride order is being prepared: it shows suggested ("smart")
 * addresses for the current pick-up point, and once an address choice is complete it moves the
 * main screen on to tariff selection. attachView connects the picker, search and history Rx
 * streams (released through addDisposable) and the favorites, camera and order-state flows
 * (launched in this presenter's scope) to private handlers. Order-state changes track the pick-up
 * address and reload suggestions, cancelling any earlier load. Picker results are accepted only
 * for the search this presenter opened; they are matched through searchAddressSourceInfo, which is
 * kept in saved state.
 */
package com.zennomex.presentation.main.mainfragment.orderaddresses.presenter

import app.address.picker.AddressListView
import app.addresspicker4.AddressPickerEvents
import app.places.OriginType as AddressSource
import app.places.AddressType as FavoriteAddressType
import app.analytics.AppEventTracker
import android.os.Bundle
import com.zennomex.R
import util.optional.Optional
import com.zennomex.feature.address.favorites.analytics.FavoriteAddressOpenType
import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesArgs
import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerResult
import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerResultWithSourceInfo
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResult
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.zennomex.feature.address.smart.domain.entity.AddFavoriteAddressEntity
import com.zennomex.feature.address.smart.domain.entity.LoadingStubEntity
import com.zennomex.feature.address.smart.domain.entity.SmartAddressEntity
import com.zennomex.feature.address.smart.domain.entity.SuggestAddressEntity
import app.camera.CameraMoveEventSource
import app.camera.CameraMoveEvent as MapInteraction
import com.evernote.android.state.State
import order.address.AddressAddMode
import order.address.FavoriteAddressScreen
import app.di.settings.FavoriteAddressesInteractor
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.Logger
import app.main.MainScreenState
import app.main.MainScreenStateController
import app.core.mvp.BasePresenter
import order.changes.OrderField
import app.order.preparing.PreparingOrderPresenter
import rx.subscribeNext
import app.factory.detail.SmartAddressInteractor
import app.order.di.SmartAddressListPresenter
import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.entity.AddressKind
import tgf.core.addresses.meta.AddressMetaInfo
import tgf.core.common.map.LatLng
import preparing.PreparingOrderWithChanges
import app.core.resources.ResourceProvider
import app.core.resources.SchedulerProvider

class OrderAddressesPresenterImpl(
        private val mainScreenStateController: MainScreenStateController,
        private val preparingOrderInteractor: PreparingOrderPresenter,
        private val favoriteAddressesInteractor: FavoriteAddressesInteractor,
        private val searchAddressInteractor: AddressPickerEvents,
        private val smartAddressInteractor: SmartAddressInteractor,
        private val resourceUtils: ResourceProvider,
        private val mapInteractionController: CameraMoveEventSource,
        private val appScheduler: SchedulerProvider,
        private val analytics: AppEventTracker
) : BasePresenter<AddressListView>(), SmartAddressListPresenter {

    /**
     * A suggestion puts its address into the order and then tries to proceed. An add-favorite item
     * opens the favorites editor. Any other entity kind is ignored.
     */
    override fun selectSmartAddress(smartAddress: SmartAddressEntity, position: Int) {
        when (smartAddress) {
            is SuggestAddressEntity -> selectSuggestedAddress(smartAddress.address, position)
            is AddFavoriteAddressEntity -> openAddFavoriteAddress(smartAddress)
            else -> Unit
        }
    }

    /**
     * Identifies the search that clearSelection opened; null means no search is awaited. It is
     * volatile because the picker stream's filter step reads and clears it before observeOn
     * switches to the main thread.
     */
    @State @Volatile
    var searchAddressSourceInfo: SearchAddressSourceInfo? = null
    private var dropOffAddresses: List<AddressEntity> = ArrayList()
    /**
     * The pick-up address seen at the last dirty order update. It lets the presenter skip
     * reloading suggestions when the pick-up address is the same.
     */
    private var lastSelectedAddress: AddressEntity? = null
    /**
     * Becomes true once a load finishes. From then on a reload keeps the old list on screen
     * instead of showing loading stubs again.
     */
    private var smartAddressesLoaded = false
    private var smartAddressesJob: Job? = null
    /**
     * Starts true and is set back to true on detach. As a result, the first order update after
     * each attach is treated as dirty and its drop-off addresses are copied even if unchanged;
     * onPreparingOrderChanged then clears it.
     */
    private var detached = true

    override fun attachView(view: AddressListView, savedState: Bundle?) {
        super.attachView(view, savedState)

        // Stubs are shown at once, before any order update supplies a pick-up point to load
        // suggestions for.
        view.showSmartAddresses(loadingStubs)

        // Only results of the search started by this presenter are handled
        searchAddressInteractor
                .getPickerResults()
                .doOnNext(::logPickerResultChange)
                .filter(::isSameSearchAddressSource)
                .doOnNext(::clearSearchAddressSourceInfo)
                .map(AddressPickerResultWithSourceInfo::result)
                .subscribeOn(appScheduler.computationScheduler())
                .observeOn(appScheduler.mainThreadScheduler())
                .subscribeNext(::onAddressPickerResult, Logger::e)
                .let(::addDisposable)

        searchAddressInteractor.getSearchResults()
                .subscribeOn(appScheduler.computationScheduler())
                .observeOn(appScheduler.mainThreadScheduler())
                .subscribeNext(::onFavoriteAddressToRideSelected, Logger::e)
                .let(::addDisposable)

        searchAddressInteractor.getAddressHistory()
                .subscribeOn(appScheduler.computationScheduler())
                .observeOn(appScheduler.mainThreadScheduler())
                .subscribeNext(::onLastSelectedDropOffAddressChanged, Logger::e)
                .let(::addDisposable)

        // The emitted list itself is not used; any favorites change forces a suggestion reload for
        // the current pick-up point.
        favoriteAddressesInteractor.favoritesFlow
                .onEach { applyDropOffAddresses(it.addresses) }
                .launchIn(this)

        mapInteractionController.events
                .onEach(::handleMapInteraction)
                .launchIn(this)

        preparingOrderInteractor.observeOrderState()
                .onEach(::onPreparingOrderChanged)
                .launchIn(this)
    }

    override fun detachView(view: AddressListView) {
        super.detachView(view)
        detached = true
    }

    override fun clearSelection() {
        // A fresh source info is stored before the search screen opens, so the picker result for
        // this search passes isSameSearchAddressSource.
        SearchAddressSourceInfo().let {
            searchAddressSourceInfo = it
            presenterView?.openAddressSearch(
                    SearchAddressArgs(
                            it,
                            null,
                            AddressSource.NOT_SPECIFIED,
                            null,
                            AddressKind.DROP_OFF_ADDRESS,
                            true
                    )
            )
        }
    }

    private fun handleMapInteraction(mapInteraction: MapInteraction) {
        // Camera events change the list only on the main screen's initial step.
        if (mainScreenStateController.currentState.isInitialStep.not()) {
            return
        }

        when (mapInteraction) {
            is MapInteraction.MovingStarted -> {
                // Only moves started by the user clear the list; other moves leave it as it is.
                if (mapInteraction.byUser) {
                    presenterView?.clearAddresses()
                }
            }
            is MapInteraction.Stopped, is MapInteraction.Reset ->
                presenterView?.showNoAddresses()
            is MapInteraction.Idle -> {
                presenterView?.clearAddresses()
            }
            else -> Unit
        }
    }

    private fun logPickerResultChange(info: AddressPickerResultWithSourceInfo) {
        Logger.log("Address picker result for: ${info.searchAddressSourceInfo}. Current: $searchAddressSourceInfo")
    }

    private fun isSameSearchAddressSource(info: AddressPickerResultWithSourceInfo) =
            info.searchAddressSourceInfo == searchAddressSourceInfo

    private fun clearSearchAddressSourceInfo(info: AddressPickerResultWithSourceInfo) {
        searchAddressSourceInfo = null
    }

    private fun onAddressPickerResult(addressPickerResult: AddressPickerResult) {
        // Proceeds only when the pick succeeded, the active order was not updated and at least one
        // drop-off address remains.
        if (addressPickerResult.isSuccessful && !addressPickerResult.isActiveOrderUpdated && !addressPickerResult.isDropOffAddressesEmpty) {
            proceedWithPickUpAddress()
        }
    }

    private fun onFavoriteAddressToRideSelected(searchAddressResult: SearchAddressResult) {
        // Any result kind other than pick-up lets the flow proceed; a pick-up result is ignored
        // here.
        if (searchAddressResult.addressKind != AddressKind.PICK_UP_ADDRESS) {
            proceedWithPickUpAddress()
        }
    }

    private fun applyDropOffAddresses(addresses: List<AddressEntity>) {
        refreshSmartAddresses(true)
    }

    private fun onLastSelectedDropOffAddressChanged(ignored: Optional<AddressEntity>) {
        refreshSmartAddresses(false)
    }

    private fun onPreparingOrderChanged(wrapper: PreparingOrderWithChanges) {
        // The update is dirty when the pick-up address or entrance changed, or when it is the
        // first update since attach. Example: an update that changes only DROP_OFF_ADDRESSES right
        // after attach still counts as dirty, because detached is true.
        val isOrderDirty = wrapper.changes.contains(OrderField.PICK_UP_ADDRESS)
                || wrapper.changes.contains(OrderField.ENTRANCE)
                || this.detached

        if (isOrderDirty) {
            // With the same pick-up address as last time there is no reload, only the empty state.
            // A new pick-up address without coordinates is still remembered but loads nothing.
            if (lastSelectedAddress == wrapper.order.pickUpAddress) {
                presenterView?.showNoAddresses()
            } else {
                lastSelectedAddress = wrapper.order.pickUpAddress
                wrapper.order.pickUpAddress
                        ?.latLng
                        ?.let {
                            updateSmartAddresses(it, false)
                            presenterView?.showNoAddresses()
                        }
            }
        }
        // The drop-off list is copied only when it changed, or on the first update after attach.
        if (wrapper.changes.contains(OrderField.DROP_OFF_ADDRESSES) || this.detached) {
            dropOffAddresses = wrapper.order.dropOffAddresses
        }
        detached = false
    }

    private fun openAddFavoriteAddress(address: AddFavoriteAddressEntity) {
        // HOME and JOB map to their own add modes; every other type falls back to ADD_FAVORITE.
        val addAddressMode = when (address.addressType) {
            FavoriteAddressType.HOME -> AddressAddMode.ADD_HOME
            FavoriteAddressType.JOB -> AddressAddMode.ADD_JOB
            else -> AddressAddMode.ADD_FAVORITE
        }

        presenterView?.openFavoriteAddresses(
                FavoriteAddressesArgs(
                        AddressMetaInfo(null),
                        FavoriteAddressScreen.ADD_FAVORITE_ADDRESS,
                        addAddressMode,
                        FavoriteAddressOpenType.SUGGESTIONS,
                        true
                )
        )
    }

    private fun selectSuggestedAddress(address: AddressEntity, position: Int) {
        // An empty suggestion clears the list passed to setAddresses; otherwise the suggestion
        // becomes its single entry. In both cases proceedWithPickUpAddress follows.
        if (address.isEmptyAddress) {
            preparingOrderInteractor.setAddresses(emptyList())
        } else {
            preparingOrderInteractor.setAddresses(listOf(address))
        }

        proceedWithPickUpAddress()
    }

    private fun updateSmartAddresses(address: LatLng, forceUpdate: Boolean) {
        // Cancelling the earlier job first means only the newest request can reach the view.
        smartAddressesJob?.cancel()
        if (!smartAddressesLoaded) {
            presenterView?.showSmartAddresses(loadingStubs)
        }
        // Runs in the presenter's own coroutine context, the same scope the flows in attachView
        // are launched in.
        smartAddressesJob = launch(coroutineContext) {
            val addresses = smartAddressInteractor.loadSmartAddresses(address, forceUpdate)
            smartAddressesLoaded = true
            // The isActive check drops results from a job that a newer request cancelled while it
            // was loading.
            if (isActive) {
                presenterView?.showSmartAddresses(addresses)
            }
        }
    }

    private fun refreshSmartAddresses(forceUpdate: Boolean) {
        // Without pick-up coordinates nothing is reloaded.
        preparingOrderInteractor.preparingOrder.pickUpAddress
                ?.latLng
                ?.let { updateSmartAddresses(it, forceUpdate) }
    }

    /**
     * Needs a pick-up address in the preparing order. If there is one, the screen moves to TARIFFS
     * and analytics receives the pick-up and drop-off addresses; if not, an error message is shown
     * and the state stays as it is.
     */
    private fun proceedWithPickUpAddress() {
        val pickUpAddress = preparingOrderInteractor.preparingOrder.pickUpAddress
        if (pickUpAddress != null) {
            mainScreenStateController.setState(MainScreenState.TARIFFS)
            analytics.logPickupNext(pickUpAddress, preparingOrderInteractor.preparingOrder.dropOffAddresses)
        } else {
            presenterView?.showMessage(resourceUtils.getString(R.string.error_pickup_address_incorrect_wait_for_update))
        }
    }

    private companion object {

        /**
         * Three placeholder items: the first uses the default constructor argument, and the other
         * two pass true.
         */
        private val loadingStubs = listOf(
                LoadingStubEntity(),
                LoadingStubEntity(true),
                LoadingStubEntity(true)
        )
    }
}
