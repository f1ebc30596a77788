/*
 * Drives an address search screen: it mirrors the suggestion and list streams of the picker
 * interactor into the view, applies the addresses the user picks, and hands off to a map picker or
 * the favorites screen. attachView must run first, since it reads the current order and starts
 * three subscriptions that feed onEditableAddressesDataChanged, processSearchListStateUpdates and
 * the map-result chain. openSearch must run before any method that reads the lateinit
 * searchArguments. A picked address can be refused by a restricted-zone check before it is
 * applied. Once the edited address list stops changing after an auto-selecting update,
 * finishAddressesSelection closes the view and stops the suggestions stream.
 */
package com.zennomex.presentation.search.addresspicker.presenter

import address.search.view.SearchAddressView
import app.address.state.DefaultDataState
import app.address.state.EditableAddress
import app.address.state.EditableAddressesData
import app.address.state.ExtendedEditableAddress
import app.address.state.IdleState
import app.address.state.LoadingState
import app.address.state.SearchDataState
import app.address.state.DataState
import android.os.Bundle
import com.zennomex.R
import com.zennomex.feature.address.favorites.analytics.FavoriteAddressOpenType
import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesArgs
import com.zennomex.feature.address.picker.api.domain.entity.MapAddressPickerResult
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResult
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.evernote.android.state.State
import addresspicker.SearchAddressView as AddressPickerPresenter
import app.core.resources.ResourceProvider
import app.analytics.AppEventTracker
import app.core.resources.SchedulerProvider
import errorlog.ErrorLogger
import order.address.FavoriteAddressScreen
import address.picker.SearchAddressView as AddressPickerInteractor
import logging.Logger
import app.core.mvp.BasePresenter
import app.navigation.GlobalResultRouter
import app.inappnotification.factory.AppNotificationFactory
import order.changes.OrderInfo
import app.order.preparing.PreparingOrderPresenter
import app.results.ResultsProcessor
import app.configuration.RestrictedZonesInteractor
import results.SelectionResult
import rx.subscribeNext
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import screens.MapAddressPickerScreenForAddressPickerScreen
import app.search.AddressSearchItem
import app.search.SearchItem
import app.search.SpecialItem
import app.addresspicker4.AddressPickerEvents
import app.service.di.AddressSelector
import app.places.OriginType as AddressSource
import tgf.core.addresses.entity.AddressKind
import tgf.core.order.domain.entity.TGFOrder
import tgf.core.order.domain.entity.preparing.OrderDraft
import tgf.core.settings.domain.entity.RestrictedZoneEntity
import tgf.core.settings.domain.entity.RestrictedZonePointType
import tgf.feature.inappnotification.AppNotificationController
import kotlinx.coroutines.launch

class AddressPickerPresenterImpl(
    private val addressPickerInteractor: AddressPickerInteractor,
    private val searchAddressInteractor: AddressPickerEvents,
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val router: GlobalResultRouter,
    private val appScheduler: SchedulerProvider,
    private val resourceUtils: ResourceProvider,
    private val errorLogger: ErrorLogger,
    private val analytics: AppEventTracker,
    private val restrictedZonesInteractor: RestrictedZonesInteractor,
    private val appNotificationController: AppNotificationController,
    private val appNotificationBuilder: AppNotificationFactory
) : BasePresenter<SearchAddressView>(), AddressPickerPresenter {

    @State
    @Volatile
    var mapAddressPickerSourceInfo: SearchAddressSourceInfo? = null

    /**
     * Set only in openSearch; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var searchArguments: SearchAddressArgs

    /**
     * Latest snapshot from the suggestions stream. It is null until the first emission, and
     * showError refuses to open the map while it is null.
     */
    private var currentAddressesData: EditableAddressesData? = null

    private var order: OrderInfo? = null

    /**
     * Cached so clearInput can push the last computed value again without recomputing it.
     */
    private var doneVisible = false

    /**
     * Kept apart from the other subscriptions so finishAddressesSelection acts only on the
     * suggestions stream. It starts as Disposables.empty(), so it is never unset before attachView.
     */
    private var disposable: Disposable = Disposables.empty()

    override fun attachView(view: SearchAddressView, savedState: Bundle?) {
        super.attachView(view, savedState)

        // Read once per attach; updateDoneVisibility and showError test its runtime type.
        order = preparingOrderInteractor.preparingOrder

        val handler = Logger

        // Addresses
        val addressesDisposable = subscribeNext(
            source = addressPickerInteractor.observeSuggestions()
                .subscribeOn(appScheduler.ioScheduler())
                .observeOn(appScheduler.mainThreadScheduler()),
            next = ::onEditableAddressesDataChanged,
            error = handler::e
        )
        // The subscription is registered with the base presenter and also kept in disposable.
        // finishAddressesSelection can then stop only this stream.
        addDisposable(addressesDisposable)
        disposable = addressesDisposable

        // List state
        addDisposable(
            subscribeNext(
                source = addressPickerInteractor.observeSelection()
                    .subscribeOn(appScheduler.ioScheduler())
                    .observeOn(appScheduler.mainThreadScheduler()),
                next = ::processSearchListStateUpdates,
                error = handler::e
            )
        )

        // From map picker
        addDisposable(
            subscribeNext(
                source = searchAddressInteractor.getMapResults()
                    .filter { it.searchAddressSourceInfo == mapAddressPickerSourceInfo }
                    .doOnNext { mapAddressPickerSourceInfo = null }
                    .map { it.result }
                    .flatMapCompletable {
                        // Auto-selection is allowed only when the map result came from the action
                        // button. The lambda then returns an already completed Completable, so the
                        // chain never emits items and its empty next handler exists only to
                        // satisfy subscribeNext.
                        addressPickerInteractor.onAddressSelected(
                            address = it.address,
                            addressMetaInfo = it.addressMetaInfo,
                            allowAddressesAutoSelection = it.source == MapAddressPickerResult.Source.ACTION_BUTTON
                        )
                        io.reactivex.Completable.complete()
                    }
                    .toObservable<Unit>()
                    .subscribeOn(appScheduler.ioScheduler())
                    .observeOn(appScheduler.mainThreadScheduler()),
                next = {},
                error = handler::e
            )
        )
    }

    /**
     * Opens the favorite addresses screen.
     */
    override fun hideKeyboard() = openFavoriteAddresses()

    /**
     * Clears the current suggestions through the interactor.
     */
    override fun showProgress() = resetSuggestions()

    override fun hideProgress() {
        // In add-favorite mode the view cancels itself. Otherwise the keyboard is hidden before
        // the router leaves the screen.
        if (searchArguments.hasAddFavoriteAddressType()) {
            presenterView?.cancel()
        } else {
            presenterView?.hideKeyboard()

            router.exit()
        }
    }

    /**
     * Opens the map picker for the address being edited. It only logs and returns when there is no
     * snapshot, or when the snapshot lacks a current address or meta info.
     */
    override fun showError() {
        val currentAddressesData = currentAddressesData

        if (currentAddressesData == null) {
            errorLogger.logMessage("Attempt to pick on map when with no current addresses data")
            return
        }

        val currentAddress = currentAddressesData.currentEditableAddress
        val addressMetaInfo = currentAddressesData.metaInfo

        if (currentAddress == null || addressMetaInfo == null) {
            errorLogger.logMessage("Attempt to pick on map when current address is unknown")
            return
        }

        addressPickerInteractor.showMap()
        presenterView?.hideKeyboard()

        // A fresh token is stored before navigating, so only the result of this request passes the
        // filter in attachView.
        val sourceInfo = SearchAddressSourceInfo()
        mapAddressPickerSourceInfo = sourceInfo

        val args = SearchAddressArgs(
            searchAddressSourceInfo = sourceInfo,
            address = currentAddress.editableAddress.address,
            addressSpec = AddressSource.NOT_SPECIFIED,
            addFavoriteAddressType = null,
            addressMetaInfo = addressMetaInfo,
            canSelectAddress = order is OrderDraft
        )

        router.navigateTo(MapAddressPickerScreenForAddressPickerScreen(args, false))
    }

    override fun showSearchResult(result: SearchAddressResult) {
        // Auto-selection is enabled, so the next suggestions emission may finish the selection if
        // the address list comes back unchanged.
        addressPickerInteractor.applyNewAddress(
            newAddress = result.address,
            allowAddressesAutoSelection = true
        )

        analytics.logLocationCatalogDone(searchArguments)
    }

    override fun openSearch(searchArguments: SearchAddressArgs) {
        this.searchArguments = searchArguments

        // Filled only when empty, so a token restored from saved state or set by showError is not
        // overwritten.
        if (mapAddressPickerSourceInfo == null) {
            mapAddressPickerSourceInfo = searchArguments.searchAddressSourceInfo
        }
    }

    /**
     * Pushes the cached Done visibility to the view again.
     */
    override fun clearInput() {
        presenterView?.setDoneVisible(doneVisible)
    }

    override fun selectItem(item: SearchItem, pickPosition: Int) {
        // The map is shown and the row highlighted before the zone check, so a refused item still
        // gets highlighted.
        addressPickerInteractor.showMap()
        addressPickerInteractor.highlightPosition(pickPosition)

        val address = when (item) {
            is AddressSearchItem -> item.address
            is SpecialItem -> item.address
        }

        if (address != null) {
            val position = currentAddressesData?.currentEditableAddress?.addressPosition
            // The edited slot's position decides first. Position 0 gives pick-up and position 2
            // gives not pick-up. Only a null position falls back to searchArguments.addressKind,
            // e.g. PICK_UP_ADDRESS gives true.
            val isPickUpAddress = when {
                position == 0 -> true
                position != null -> false
                searchArguments.addressKind == AddressKind.PICK_UP_ADDRESS -> true
                else -> false
            }
            // Uses the order date, the item's coordinates and a point type chosen from
            // isPickUpAddress. Items without an address skip the check.
            val restrictedZone = restrictedZonesInteractor.findRestrictedZone(
                cityId = preparingOrderInteractor.getSelectedAddressIndex(),
                orderDate = preparingOrderInteractor.getOrder().date.getDate(),
                location = address.latLng,
                pointType = if (isPickUpAddress) {
                    RestrictedZonePointType.PICK_UP
                } else {
                    RestrictedZonePointType.ALL_POINTS
                }
            )
            if (restrictedZone != null) {
                // A matching zone shows an error notification and stops here, so the item is never
                // applied.
                showRestrictedZone(restrictedZone, isPickUpAddress)
                return
            }
        }

        when (item) {
            is AddressSearchItem -> onAddressSearchItemClick(item)
            is SpecialItem -> onSpecialItemClick(item)
        }
    }

    /**
     * True closes the view; false only clears the suggestions.
     */
    override fun finishScreen(needFinishScreen: Boolean) {
        if (needFinishScreen) {
            presenterView?.close()
        } else {
            resetSuggestions()
        }
    }

    override fun showKeyboard() {
        // Applies the current edited addresses and leaves the screen.
        finishAddressesSelection()
    }

    /**
     * Убираем добавление избранного адреса.
     */
    private fun withoutFavoriteAddressesItem(state: DataState): DataState {
        // Loading and idle states pass through unchanged. For data states a list such as
        // [suggestion, OPEN_FAVORITE_ADDRESSES, suggestion] comes out as just the two suggestions.
        return when (state) {
            LoadingState,
            IdleState -> state
            is DefaultDataState -> {
                state.copy(
                    data = state.data
                        .filter { it.type != SearchItem.AddressSuggestType.OPEN_FAVORITE_ADDRESSES }
                )
            }
            is SearchDataState -> {
                state.copy(
                    data = state.data
                        .filter { it.type != SearchItem.AddressSuggestType.OPEN_FAVORITE_ADDRESSES }
                )
            }
        }
    }

    private fun finishAddressesSelection() {
        // The view-side steps run only while a view is attached. Disposing the suggestions
        // subscription first stops further emissions from calling this method again.
        presenterView?.apply {
            close()

            disposable.dispose()
            addressPickerInteractor.hideKeyboard()
            addressPickerInteractor.openSearchSource(searchArguments.searchAddressSourceInfo)

            Logger.log("Apply current editable addresses")
        }

        // The selection result is sent only when the caller supplied a result tag, and it is sent
        // whether or not a view is attached.
        searchArguments.resultTag?.let {
            launch {
                ResultsProcessor.sendResult(it, SelectionResult())
            }
        }
    }

    private fun openFavoriteAddresses() {
        val favoriteAddressesArgs = FavoriteAddressesArgs(
            addressMetaInfo = searchArguments.addressMetaInfo,
            startStrategy = FavoriteAddressScreen.UNIVERSAL_FAVORITE_ADDRESSES,
            openType = FavoriteAddressOpenType.LOCATION_CATALOG,
            canSelectAddress = searchArguments.canSelectAddress
        )

        presenterView?.openFavoriteAddresses(favoriteAddressesArgs)
    }

    private fun onAddressSearchItemClick(item: AddressSearchItem) {
        // The address is saved under its kind only when the item has one, and then applied with
        // auto-selection on.
        item.addressKind?.let { addressPickerInteractor.saveAddressOfKind(it, item.address) }
        addressPickerInteractor.applyNewAddress(item.address, true)

        analytics.logLocationCatalogDone(searchArguments)
    }

    private fun onSpecialItemClick(item: SpecialItem) {
        // Runs for every special item, including NOTHING_FOUND, which does nothing else.
        addressPickerInteractor.showAddressType(item.userAddressType)

        when (item.type) {
            SearchItem.AddressSuggestType.OPEN_FAVORITE_ADDRESSES -> {
                openFavoriteAddresses()
            }

            SearchItem.AddressSuggestType.NOTHING_FOUND -> {
            }

            else -> {
                // Any other special type acts only if it carries an address; then it is saved by
                // kind when one is set, applied, and logged as done.
                item.address?.let {
                    item.addressKind?.let { kind -> addressPickerInteractor.saveAddressOfKind(kind, it) }
                    addressPickerInteractor.applyNewAddress(it, true)

                    analytics.logLocationCatalogDone(searchArguments)
                }
            }
        }
    }

    private fun onEditableAddressesDataChanged(addressesData: EditableAddressesData) {
        if (addressesData.allowAddressesAutoSelection) {
            // On the first emission the previous list is empty. The comparison must happen before
            // currentAddressesData is replaced, or it would compare the new list with itself.
            val previousList = currentAddressesData?.editableAddresses ?: emptyList()
            val isAddressesSame = addressPickerInteractor.isSameAddressList(
                previousList, addressesData.editableAddresses
            )

            currentAddressesData = addressesData

            updateTitle(addressesData.currentEditableAddress)
            updateDoneVisibility(addressesData.editableAddresses)

            // An auto-selecting update that leaves the list unchanged means nothing more is left
            // to edit, so the selection is finished.
            if (isAddressesSame) {
                finishAddressesSelection()
            }
        } else {
            // Without auto-selection the snapshot, title and Done button are refreshed, but the
            // screen is never finished from here.
            currentAddressesData = addressesData

            updateTitle(addressesData.currentEditableAddress)
            updateDoneVisibility(addressesData.editableAddresses)
        }
    }

    private fun processSearchListStateUpdates(state: DataState) {
        presenterView?.showState(withoutFavoriteAddressesItem(state))
    }

    private fun resetSuggestions() {
        addressPickerInteractor.clearSuggestions()
    }

    private fun showRestrictedZone(zone: RestrictedZoneEntity, pickUpAddress: Boolean) {
        // A null or empty zone message falls back to a default string that depends on whether the
        // point is a pick-up.
        val text = if (pickUpAddress) {
            zone.message.takeUnless { it.isNullOrEmpty() }
                ?: resourceUtils.getString(R.string.toast_pick_up_restricted)
        } else {
            zone.message.takeUnless { it.isNullOrEmpty() }
                ?: resourceUtils.getString(R.string.toast_destination_restricted)
        }
        appNotificationController.showNotification(appNotificationBuilder.createError(text))
    }

    private fun updateDoneVisibility(addresses: List<EditableAddress>) {
        // Done is hidden only for a TGFOrder whose list AddressSelector.hasEmptyAddress flags.
        // With a null order, or any other order type, Done stays visible.
        doneVisible = !(order is TGFOrder && AddressSelector.hasEmptyAddress(addresses))
        presenterView?.setDoneVisible(doneVisible)
    }

    private fun updateTitle(currentAddress: ExtendedEditableAddress?) {
        // With no current address the generic search title is used.
        if (currentAddress == null) {
            presenterView?.setTitle(resourceUtils.getString(R.string.address_search))
        } else {
            val titleResId = when (currentAddress.addressKind) {
                AddressKind.PICK_UP_ADDRESS -> R.string.address_from
                // Destination and drop-off share the same title, and any other kind falls back to
                // the generic one.
                AddressKind.DESTINATION_ADDRESS -> R.string.address_to
                AddressKind.DROP_OFF_ADDRESS -> R.string.address_to
                else -> R.string.address_search
            }

            presenterView?.setTitle(resourceUtils.getString(titleResId))
        }
    }
}
