/*
 * Runs the route card for the active order: it shows the pickup point and the drop-off points, and
 * lets the user add, change or delete drop-offs through an address picker. onAttach subscribes to
 * screen state, order changes, route confirmations and picker start and end results, and handles
 * all of them on the main thread. A click only stores a PendingAction and asks the router to apply
 * it. When the router confirms, handlePendingAction opens the picker or saves the route, then
 * resets the action to NoAction. Opening the picker puts one fresh source info in two fields, so
 * only results for that request get through.
 */
package com.zennomex.presentation.main.mainfragment.trackingorder.v3.presenter.cards.route

import android.os.Bundle
import com.zennomex.R
import com.zennomex.core.ui.BasePresenter
import com.zennomex.core.util.AppScheduler
import app.core.resources.ResourceProvider
import com.zennomex.domain.AddressesCountProvider
import com.zennomex.domain.entity.OrderChanges
import com.zennomex.domain.entity.PlaceObject
import com.zennomex.domain.entity.searchaddress.AddressPickerResult
import com.zennomex.domain.entity.searchaddress.AddressPickerStartChangeResult
import com.zennomex.domain.entity.searchaddress.AddressPickerStartChangeResultWithSourceInfo
import com.zennomex.domain.entity.searchaddress.SearchAddressSourceInfo
import com.zennomex.domain.order.OrderInteractor
import com.zennomex.domain.searchaddress.SearchAddressInteractor
import tgf.core.addresses.entity.AddressKind
import com.zennomex.entity.AddressMetaInfo
import com.zennomex.entity.AddressSpec
import com.zennomex.entity.CmOrder
import errorlog.ErrorLogger
import com.zennomex.logger.AddressSearchSource
import com.zennomex.presentation.common.bs.BottomSheetController
import com.zennomex.presentation.entity.SearchAddressArgs
import com.zennomex.presentation.main.MainScreenController
import app.main.MainScreenState
import com.zennomex.presentation.main.mainfragment.trackingorder.v3.view.TrackingOrderRouter
import com.zennomex.presentation.main.mainfragment.trackingorder.v3.view.cards.route.RouteCardView
import com.zennomex.presentation.main.mainfragment.trackingorder.v3.view.cards.route.model.RoutePoint
import com.zennomex.presentation.main.mainfragment.trackingorder.v3.view.cards.route.model.RoutePointAction
import com.zennomex.presentation.main.mainfragment.trackingorder.v3.view.cards.route.model.RoutePointType
import com.zennomex.rx.extensions.RxSubscribeHelper
import com.zennomex.utils.AddressMapper
import com.zennomex.utils.AddressUtils
import com.evernote.android.state.State
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import logging.Logger

class RouteCardPresenterImpl(
    private val searchAddressInteractor: SearchAddressInteractor,
    private val orderInteractor: OrderInteractor,
    private val resourceUtils: ResourceProvider,
    private val trackingOrderRouter: TrackingOrderRouter,
    private val mainScreenStateController: MainScreenController,
    private val errorLogger: ErrorLogger,
    private val bottomSheetController: BottomSheetController,
    private val appScheduler: AppScheduler,
    addressesCountProvider: AddressesCountProvider
) : BasePresenter<RouteCardView>(), RoutePresenter {

    @State
    var mainScreenState: MainScreenState? = MainScreenState.INIT

    @Volatile
    @State
    var addressPickerEndChangeSourceInfo: SearchAddressSourceInfo? = null

    /**
     * Same as the end-change field, but for start-change results; it is set and cleared at the
     * same points.
     */
    @Volatile
    @State
    var addressPickerStartChangeSourceInfo: SearchAddressSourceInfo? = null

    /**
     * Last CmOrder seen in order changes; it stays null until one arrives, and a non-CmOrder
     * active order leaves it unchanged.
     */
    private var currentOrder: CmOrder? = null
    /**
     * True while a route change is in flight; it hides the add-point button.
     */
    private var isLoading = false

    /**
     * Maximum number of drop-off addresses, read once at construction.
     */
    private val addressesCountLimit = addressesCountProvider.limit
    /**
     * Action picked by the last click; it runs only when the router reports the route change as
     * confirmed.
     */
    private var pendingAction: PendingAction = PendingAction.NoAction

    /**
     * Every subscription is registered with addDisposable, and each observes on the main thread,
     * so the handlers below touch the view and fields on one thread. Errors are only logged and do
     * not end the presenter.
     */
    override fun onAttach(view: RouteCardView, savedInstanceState: Bundle?) {
        super.onAttach(view, savedInstanceState)
        addDisposable(
            RxSubscribeHelper.subscribeSafely(
                mainScreenStateController.observe()
                    .subscribeOn(appScheduler.io)
                    .observeOn(appScheduler.mainThread),
                this@RouteCardPresenterImpl::onMainScreenStateChanged
            ) { e -> Logger.logError(e) }
        )

        addDisposable(
            RxSubscribeHelper.subscribeSafely(
                orderInteractor.subscribeToOrderChanges()
                    .subscribeOn(appScheduler.io)
                    .observeOn(appScheduler.mainThread),
                this@RouteCardPresenterImpl::onCurrentOrderChanged
            ) { e -> Logger.logError(e) }
        )

        addDisposable(
            RxSubscribeHelper.subscribeSafely(
                trackingOrderRouter.observeRouteConfirmed()
                    .subscribeOn(appScheduler.io)
                    .observeOn(appScheduler.mainThread),
                this@RouteCardPresenterImpl::onChangeRouteConfirmedUpdates
            ) { e -> Logger.logError(e) }
        )

        // Only start results for the request this presenter opened pass. Clearing the field on the
        // first match drops any later emission with the same source info.
        val startChangeResults: Observable<AddressPickerStartChangeResultWithSourceInfo> =
            searchAddressInteractor.observeStartChangeResults()
                .filter { it.searchAddressSourceInfo == addressPickerStartChangeSourceInfo }
                .doOnNext {
                    addressPickerStartChangeSourceInfo = null
                }

        // A matching start result only switches progress on, until the end result turns it off.
        addDisposable(
            RxSubscribeHelper.subscribeSafely(
                startChangeResults.map(AddressMapper::toStartChangeResult)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()),
                this@RouteCardPresenterImpl::onAddressPickerStartChangeResult
            ) { e -> Logger.logError(e) }
        )

        // The debug log runs before the filter, so it also records results meant for other
        // requests.
        val addressPickerResults = searchAddressInteractor.observeEndChangeResults()
            .doOnNext { Logger.logDebug("Address picker result for: ${it.searchAddressSourceInfo}. Current: ${addressPickerEndChangeSourceInfo}") }
            .filter { it.searchAddressSourceInfo == addressPickerEndChangeSourceInfo }
            .doOnNext { addressPickerEndChangeSourceInfo = null }

        addDisposable(
            RxSubscribeHelper.subscribeSafely(
                addressPickerResults.map(AddressMapper::toResult)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()),
                this@RouteCardPresenterImpl::onAddressPickerResult
            ) { e -> Logger.logError(e) }
        )
    }

    private fun onMainScreenStateChanged(mainScreenState: MainScreenState) {
        this.mainScreenState = mainScreenState
    }

    /**
     * pendingAction is reset on every order change, even a non-CmOrder one, so a click not yet
     * confirmed is dropped.
     */
    private fun onCurrentOrderChanged(changes: OrderChanges) {
        val activeOrder = changes.activeOrder
        if (activeOrder is CmOrder) {
            this.currentOrder = activeOrder
            renderRoute(activeOrder)
        }

        pendingAction = PendingAction.NoAction
    }

    /**
     * Pickup comes first, then one tell-to-driver placeholder when there are no drop-offs, or else
     * one point per drop-off. Example: pickup plus 3 drop-offs gives 4 points; drop-offs 0 and 1
     * are DESTINATION and drop-off 2 is DROP_OFF. With no pickup, an empty list is sent.
     */
    private fun renderRoute(order: CmOrder) {
        val routePoints = mutableListOf<RoutePoint>()
        val pickUpAddress = order.pickUpAddress
        val dropOffAddresses = order.getDropOffAddresses()

        if (pickUpAddress != null) {
            routePoints += createPickUpPoint(pickUpAddress)

            // Negated check: the placeholder is added when the drop-off list is null or empty.
            if (!AddressUtils.isNotNullOrEmpty(dropOffAddresses)) {
                routePoints += createTellToDriverPoint()
            } else {
                dropOffAddresses.forEachIndexed { index, place ->
                    routePoints += createDropOffPoint(
                        index == dropOffAddresses.lastIndex,
                        place,
                        order.getAddressesOnRoute()
                    )
                }
            }
        }

        view?.setRoutePoints(routePoints)
        updateAddNewPointButton()
    }

    /**
     * A false confirmation is ignored and the pending action is kept; with no order yet, nothing
     * happens.
     */
    private fun onChangeRouteConfirmedUpdates(confirmed: Boolean) {
        if (confirmed) {
            val currentOrder = currentOrder
            if (currentOrder != null) {
                handlePendingAction(currentOrder, pendingAction)
            }
        }
    }

    private fun createDropOffPoint(
        isLast: Boolean,
        place: PlaceObject,
        addressesOnRoute: List<Int>
    ): RoutePoint {
        // Only the final drop-off is typed DROP_OFF; every earlier stop is DESTINATION.
        val pointType = if (isLast) {
            RoutePointType.DROP_OFF
        } else {
            RoutePointType.DESTINATION
        }

        // Addresses listed in addressesOnRoute are fixed. All others can be removed.
        val action =
            if (AddressUtils.contains(place, addressesOnRoute)) RoutePointAction.Fixed else RoutePointAction.Removable

        return RoutePoint(pointType, place.address, action, place)
    }

    /**
     * The pickup point carries its entrance as the action instead of a fixed or removable mark.
     */
    private fun createPickUpPoint(place: PlaceObject): RoutePoint {
        return RoutePoint(
            RoutePointType.PICK_UP,
            place.address,
            RoutePointAction.Entrance(place.entrance),
            place
        )
    }

    /**
     * Placeholder drop-off shown when the order has no drop-offs, labelled with the tell-to-driver
     * string.
     */
    private fun createTellToDriverPoint(): RoutePoint {
        val tellToDriverText = resourceUtils.getString(R.string.tell_to_driver)
        val place = AddressMapper.tellToDriverPlace(resourceUtils)
        return RoutePoint(

            type = RoutePointType.DROP_OFF,
            address = tellToDriverText,
            action = RoutePointAction.TellToDriver,
            place = place
        )
    }

    /**
     * ResetAction makes the confirmation open a destination picker with no current place.
     */
    override fun onAddNewPointClicked() {
        pendingAction = PendingAction.ResetAction
        trackingOrderRouter.applyPendingAction()
    }

    /**
     * Clicks on fixed addresses are ignored entirely: no pending action is set and the router is
     * not called. The tell-to-driver placeholder opens an empty drop-off picker instead of editing
     * a place.
     */
    override fun onChangeAddressClicked(address: PlaceObject) {
        val order = this.currentOrder
        val addressesOnRoute = order?.getAddressesOnRoute() ?: emptyList()

        if (!AddressUtils.contains(address, addressesOnRoute)) {
            pendingAction = if (address.isTellToDriver) {
                PendingAction.TellToDriverAction
            } else {
                PendingAction.ChangeAddress(address)
            }
            trackingOrderRouter.applyPendingAction()
        }
    }

    override fun onDismissClicked() {
        bottomSheetController.dismiss()
    }

    /**
     * The fixed-address check for deletes happens later, in deleteDropOffAddress.
     */
    override fun onDeleteAddressClicked(address: PlaceObject) {
        pendingAction = PendingAction.DeleteAddress(address)
        trackingOrderRouter.applyPendingAction()
    }

    /**
     * Uses ResetAction like onAddNewPointClicked, so a confirmation after cancel opens the
     * destination picker.
     */
    override fun onCancelAddressChange() {
        pendingAction = PendingAction.ResetAction
        trackingOrderRouter.applyPendingAction()
    }

    /**
     * While loading, the list is disabled and the add button is hidden; turning progress off
     * restores both.
     */
    private fun updateProgress(isLoading: Boolean) {
        this.isLoading = isLoading
        updateAddNewPointButton()
        view?.setProgressViewVisible(isLoading)
        view?.setRecyclerViewEnabled(!isLoading)
    }


    private fun updateAddNewPointButton() {
        this.view?.setAddNewPointButtonVisible(!isLoading && canAddNewPoint())
    }


    /**
     * False without an order. Example with a limit of 3: 2 drop-offs gives true and 3 gives false.
     */
    private fun canAddNewPoint(): Boolean {
        return currentOrder?.getDropOffAddresses()?.size?.let { currentDropOffAddressesCount ->
            currentDropOffAddressesCount < addressesCountLimit
        } ?: false
    }

    /**
     * NoAction opens the drop-off picker prefilled with the last drop-off; this path runs when a
     * confirmation comes with no click stored. The action is always reset afterwards.
     */
    private fun handlePendingAction(currentOrder: CmOrder, pendingAction: PendingAction) {
        when (pendingAction) {
            PendingAction.NoAction -> {
                openAddressPicker(
                    createDropOffArgs(AddressUtils.lastOrNull(currentOrder.getDropOffAddresses()))
                )
            }
            PendingAction.ResetAction -> {
                openAddressPicker(createDestinationArgs())
            }
            PendingAction.TellToDriverAction -> {
                openAddressPicker(createDropOffArgs(null))
            }
            is PendingAction.ChangeAddress -> {
                openEditAddressPicker(currentOrder, pendingAction.address)
            }
            is PendingAction.DeleteAddress -> {
                deleteDropOffAddress(currentOrder, pendingAction.address)
            }
        }

        this.pendingAction = PendingAction.NoAction
    }

    /**
     * Each call makes a new SearchAddressSourceInfo, which openAddressPicker stores so the results
     * can be matched to this request.
     */
    private fun createDropOffArgs(place: PlaceObject?) =
        SearchAddressArgs(
            searchAddressSourceInfo = SearchAddressSourceInfo(),
            currentPlace = place,
            addressSpec = AddressSpec.NOT_SPECIFIED,
            addressKind = AddressKind.DROP_OFF_ADDRESS,
            shouldClearRoutePointsOnChangeStartAddress = false,
            screenState = mainScreenState
        )

    private fun createDestinationArgs() =
        SearchAddressArgs(
            searchAddressSourceInfo = SearchAddressSourceInfo(),
            currentPlace = null,
            addressSpec = AddressSpec.NOT_SPECIFIED,
            addressKind = AddressKind.DESTINATION_ADDRESS,
            shouldClearRoutePointsOnChangeStartAddress = false,
            screenState = mainScreenState
        )

    /**
     * Fixed addresses do nothing. The last drop-off is edited as DROP_OFF_ADDRESS with no index,
     * and others as DESTINATION_ADDRESS with their index. Example: with 3 drop-offs, editing index
     * 1 gives DESTINATION_ADDRESS and 1. Unlike the other args, the screen state here goes through
     * AddressSearchSource.fromState.
     */
    private fun openEditAddressPicker(currentOrder: CmOrder, address: PlaceObject) {
        if (!AddressUtils.contains(address, currentOrder.getAddressesOnRoute())) {
            val dropOffAddresses = currentOrder.getDropOffAddresses()
            val selectedPlaceIndex = dropOffAddresses.indexOf(address)

            if (selectedPlaceIndex != -1) {
                val addressKind = if (selectedPlaceIndex == dropOffAddresses.lastIndex) {
                    AddressMetaInfo(AddressKind.DROP_OFF_ADDRESS)
                } else {
                    AddressMetaInfo(AddressKind.DESTINATION_ADDRESS, selectedPlaceIndex)
                }

                openAddressPicker(
                    SearchAddressArgs(
                        searchAddressSourceInfo = SearchAddressSourceInfo(),
                        currentPlace = address,
                        addressSpec = AddressSpec.NOT_SPECIFIED,
                        addressMetaInfo = addressKind,
                        shouldClearRoutePointsOnChangeStartAddress = false,
                        screenState = AddressSearchSource.fromState(mainScreenState)
                    )
                )
            } else {
                // The address is no longer among the drop-offs, so an empty drop-off picker opens
                // instead.
                openAddressPicker(createDropOffArgs(place = null))
            }
        }
    }

    /**
     * Removes the first equal drop-off and saves the rest of the list. A fixed address is left
     * untouched, and an address not in the list is only logged as an error.
     */
    private fun deleteDropOffAddress(currentOrder: CmOrder, address: PlaceObject) {
        if (!AddressUtils.contains(address, currentOrder.getAddressesOnRoute())) {
            val dropOffPlaces = currentOrder.getDropOffAddresses().toMutableList()
            val selectedPlaceIndex = dropOffPlaces.indexOf(address)

            if (selectedPlaceIndex != -1) {
                dropOffPlaces.removeAt(selectedPlaceIndex)
                saveRoutePoints(dropOffPlaces)
            } else {
                errorLogger.logError(IllegalStateException("Attempt to delete drop off address which isn't in the list"))
            }
        }
    }

    /**
     * Both fields are set before the picker opens, so the filters in onAttach accept its results
     * when they arrive.
     */
    private fun openAddressPicker(addressPickerArgs: SearchAddressArgs) {
        addressPickerStartChangeSourceInfo = addressPickerArgs.searchAddressSourceInfo
        addressPickerEndChangeSourceInfo = addressPickerArgs.searchAddressSourceInfo
        trackingOrderRouter.openAddressPicker(addressPickerArgs)
    }

    /**
     * Progress goes on before the request. A failed request counts as an updated order with no
     * success, which shows the default failure message.
     */
    private fun saveRoutePoints(dropOffPlaces: List<PlaceObject>) {
        updateProgress(true)
        orderInteractor.updateRoutePoints(dropOffPlaces)
            .subscribeOn(appScheduler.io)
            .observeOn(appScheduler.mainThread)
            .subscribe(
                { addressPickerResult ->
                    val isActiveOrderUpdated = addressPickerResult.updateOrderData != null
                    // The active order counts as updated only when the response carries
                    // updateOrderData.
                    showChangeResult(
                        isActiveOrderUpdated,
                        addressPickerResult.isSuccessful,
                        addressPickerResult.updateOrderData?.message
                    )
                },
                { error ->
                    Logger.logError(error)
                    showChangeResult(true, false, null)
                }
            )
    }

    private fun onAddressPickerStartChangeResult(result: AddressPickerStartChangeResult) {
        updateProgress(true)
    }

    private fun onAddressPickerResult(result: AddressPickerResult) {
        showChangeResult(result.isActiveOrderUpdated, result.isSuccessful, result.errorMessage)
    }

    /**
     * Progress always ends here. On success, a message shows only if the order was updated; on
     * failure, the given message shows, or the default failure text.
     */
    private fun showChangeResult(isActiveOrderUpdated: Boolean, isSuccessful: Boolean, errorMessage: String?) {
        updateProgress(false)

        if (isSuccessful) {
            if (isActiveOrderUpdated) {
                view?.showMessage(resourceUtils.getString(R.string.success_change_drop_off_addresses))
            }
        } else {
            val message = errorMessage ?: resourceUtils.getString(R.string.fail_change_drop_off_addresses)
            view?.showMessage(message)
        }
    }

    /**
     * ChangeAddress and DeleteAddress carry the clicked place; the three objects carry no data.
     */
    private sealed class PendingAction {
        data class ChangeAddress(val address: PlaceObject) : PendingAction()
        data class DeleteAddress(val address: PlaceObject) : PendingAction()

        object ResetAction : PendingAction()
        object TellToDriverAction : PendingAction()
        object NoAction : PendingAction()
    }
}
