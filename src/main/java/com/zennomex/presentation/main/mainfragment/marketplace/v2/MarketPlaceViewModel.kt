/*
 * Runs the marketplace part of the main screen. It keeps a MarketPlaceViewState holding service
 * cards, smart-address suggestions and the address field placeholder, and turns taps into
 * navigation events, curtains, bottom sheets or changes to the preparing order. onInitialize wires
 * Rx streams from the address picker and Flows for favorites, order state, marketplace options,
 * client info and tagged results, and each of them updates state or the order. The picker is
 * opened through openSearchAddress, which records a source token so only its own results are
 * handled. Smart addresses are loaded by a cancellable coroutine held in smartAddressesJob. Once a
 * pick-up address is set, proceedToTariffs moves the main screen to the tariffs state.
 */
package com.zennomex.presentation.main.mainfragment.marketplace.v2

import app.core.resources.ResourceProvider
import app.core.resources.SchedulerProvider
import tariffs2.TariffsInteractor
import com.zennomex.R
import com.zennomex.core.ui.mvvm.BaseViewModel
import com.zennomex.feature.address.favorites.analytics.FavoriteAddressOpenType
import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesArgs
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResult
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.zennomex.feature.address.smart.domain.entity.AddFavoriteAddressEntity
import com.zennomex.feature.address.smart.domain.entity.LoadingStubEntity
import com.zennomex.feature.address.smart.domain.entity.SmartAddressEntity
import com.zennomex.feature.address.smart.domain.entity.SuggestAddressEntity
import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerResult
import curtain.CurtainManager
import passenger.add.dialog.AddPassengerFragment
import passenger.PassengerHolder
import results.SelectionResult as DeliveryHolder
import app.analytics.AppEventTracker as Tracker
import app.tariff.category.TariffCategoryMapper
import app.zenvevex.OptionsSource
import app.delivery.MainBottomSheetController
import app.inappnotification.factory.AppNotificationFactory
import app.main.MainScreenState
import app.main.MainScreenStateController
import app.marketplace.MarketPlaceViewState
import app.marketplace.ServiceCardMapper
import app.order.preparing.PreparingOrderPresenter
import app.addresspicker4.AddressPickerEvents
import app.results.ResultsProcessor
import app.results.TaggedResult as TGFResultWrapper
import app.client2.ProfileSettings as ClientProfile
import marketplace.ItemType
import marketplace.MarketPlaceItemEntity
import order.address.AddressAddMode
import order.address.FavoriteAddressScreen
import order.changes.OrderField
import preparing.PreparingOrderWithChanges
import app.factory.detail.SmartAddressInteractor
import ui.sheet.SheetHeight
import util.optional.Optional
import driver.name.ClientInfoEntity
import app.places.OriginType as AddressSource2
import app.places.AddressType as FavoriteAddressType
import app.di.settings.FavoriteAddressesInteractor
import logging.Logger
import kotlinx.coroutines.flow.drop as dropFirst
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach as onEachValue
import rx.subscribeNext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.entity.AddressKind
import tgf.core.addresses.meta.AddressMetaInfo
import tgf.core.common.map.LatLng
import tgf.feature.inappnotification.AppNotificationController

/**
 * State is created by createState and then changed only through
 * setState(requireState().copy(...)), so every handler assumes the state already exists.
 */
class MarketPlaceViewModel(
    private val mainScreenStateController: MainScreenStateController,
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val analytics: Tracker,
    private val appNotificationController: AppNotificationController,
    private val appNotificationBuilder: AppNotificationFactory,
    private val resourceUtils: ResourceProvider,
    private val searchAddressInteractor: AddressPickerEvents,
    private val favoriteAddressesInteractor: FavoriteAddressesInteractor,
    private val appScheduler: SchedulerProvider,
    private val smartAddressInteractor: SmartAddressInteractor,
    private val marketPlaceInteractor: OptionsSource,
    private val clientInteractor: ClientProfile,
    private val bottomSheetController: MainBottomSheetController,
    private val modalCurtainController: CurtainManager,
    private val tariffsInteractor: TariffsInteractor
) : BaseViewModel<MarketPlaceViewState>() {

    private companion object {
        /**
         * Three placeholder entries shown in the smart-address list until the first real load
         * completes. The first is built with no argument and the other two with true.
         */
        private val loadingStubs = listOf(LoadingStubEntity(),
                LoadingStubEntity(true),
                LoadingStubEntity(true))

        /**
         * Each tag is passed both when opening a screen and to ResultsProcessor.subscribe, so
         * onHandleResult can route the result back to the flow that asked for it.
         */
        private const val RESULT_TAG_MARKETPLACE_FOR_FRIEND = "result_marketplace_for_friend"
        private const val RESULT_TAG_MARKETPLACE_DELIVERY = "result_marketplace_delivery"
    }

    /**
     * Set to a new object each time this screen opens the picker and compared with == against
     * incoming picker results. It is cleared after a match, so a later result carrying the same
     * info is filtered out.
     */
    private var searchSourceInfo: SearchAddressSourceInfo? = null
    /**
     * Becomes true after the first finished load and is never reset, so loading stubs appear only
     * before that.
     */
    private var smartAddressesLoaded = false
    /**
     * Holds the latest smart-address load, so the next update can cancel it before starting
     * another.
     */
    private var smartAddressesJob: Job? = null

    /**
     * Needs a pick-up address. With one, the main screen switches to TARIFFS and analytics gets
     * the pick-up and all order addresses. Without one, only a neutral notification is shown and
     * the state stays the same.
     */
    private fun proceedToTariffs() {
        val address = preparingOrderInteractor.preparingOrder.address
        if (address != null) {
            mainScreenStateController.setState(MainScreenState.TARIFFS)
            analytics.logPickupNext(address, preparingOrderInteractor.preparingOrder.addresses)
        } else {
            appNotificationController.showNotification(appNotificationBuilder.createNeutralBySubtitle(resourceUtils.getString(
                    R.string.error_pickup_address_incorrect_wait_for_update)))
        }
    }

    /**
     * A null or empty name falls back to the generic placeholder. A name such as "Ann" is inserted
     * into the formatted string.
     */
    private fun buildAddressPlaceholder(clientName: String?): String {
        return if (!clientName.isNullOrEmpty()) {
            resourceUtils.getFormattedString(R.string.marketplace_address_field_placeholder_with_name, clientName)
        } else {
            resourceUtils.getString(R.string.marketplace_address_field_placeholder)
        }
    }

    private fun onAddressPickerResult(addressPickerResult: AddressPickerResult) {
        // All three conditions must hold: the pick succeeded, it did not update an active order,
        // and drop-off addresses are present.
        if (addressPickerResult.isSuccessful && !addressPickerResult.isActiveOrderUpdated && !addressPickerResult.isDropOffAddressesEmpty) {
            proceedToTariffs()
        }
    }

    private fun onClientInfoChanged(clientInfo: ClientInfoEntity?) {
        // Only the placeholder changes. A null clientInfo gives the generic text.
        setState(requireState().copy(addressFieldPlaceholder = buildAddressPlaceholder(clientName = clientInfo?.name)))
    }

    private fun onFavoriteAddressToRideSelected(searchAddressResult: SearchAddressResult) {
        // Any kind other than pick-up, for example a drop-off choice, goes straight on to tariffs.
        if (searchAddressResult.addressKind != AddressKind.PICK_UP_ADDRESS) {
            proceedToTariffs()
        }
    }

    private fun onSmartAddressesReceived(addresses: List<AddressEntity>) {
        // Every favorites emission forces a reload of suggestions around the current pick-up
        // address.
        refreshSmartAddresses(true)
    }

    /**
     * Results with either tag but data of an unexpected type are ignored, and any other tag does
     * nothing.
     */
    private fun onHandleResult(result: TGFResultWrapper) {
        if (result.tag == RESULT_TAG_MARKETPLACE_FOR_FRIEND) {
            (result.data as? PassengerHolder)?.let { dataHolder ->
                val newPassenger = dataHolder.passengerData
                // A returned passenger is set on the order. A null passenger dismisses the
                // preparing order instead. In both cases the picker then opens for a single
                // drop-off.
                if (newPassenger != null) {
                    preparingOrderInteractor.setPassenger(newPassenger)
                } else {
                    preparingOrderInteractor.dismiss()
                }
                openSearchAddress(false, null)
            }
            return
        } else {
            if (result.tag == RESULT_TAG_MARKETPLACE_DELIVERY) {
                (result.data as? DeliveryHolder)?.let {
                    // Looks for a courier tariff in getTariffs(true). If none is found, an option
                    // id is appended to the order options instead.
                    val availableTariff = tariffsInteractor.getTariffs(true).find { TariffCategoryMapper.isCourierTariff(it) }
                    if (availableTariff != null) {
                        preparingOrderInteractor.selectTariff(availableTariff)
                    } else {
                        with(preparingOrderInteractor.getOrder().options) {
                            preparingOrderInteractor.setOrderOptions(copy(optionsIds = optionsIds + 13))
                        }
                    }
                    // Runs in the view model's scope, so the dialog appears after 500 ms unless
                    // that scope is cancelled first.
                    launch { delay(500L); bottomSheetController.showFragmentDialog() }
                }
                return
            } else {
                return
            }
        }
    }

    private fun onLastSelectedDropOffAddressChanged(@Suppress("UNUSED_PARAMETER") dropOffAddress: Optional<AddressEntity>) {
        // Changes to the drop-off history reload suggestions without forcing.
        refreshSmartAddresses(false)
    }

    private fun onMarketPlaceItemsUpdated(items: List<MarketPlaceItemEntity>) {
        val updatedItems = ServiceCardMapper.toServiceCards(items)
        // Both lists are stored because onMarketPlaceItemClick looks up the raw item by the
        // adapter position of the mapped cards.
        setState(requireState().copy(marketPlaceListItems = updatedItems, marketplaceItems = items))
    }

    private fun onPreparingOrderChanged(preparingOrderWithChanges: PreparingOrderWithChanges) {
        // Only pick-up or entrance changes reload suggestions. A null address or a null latLng
        // leaves the current list in place.
        if (preparingOrderWithChanges.changes.containsAny(OrderField.PICK_UP_ADDRESS, OrderField.ENTRANCE)) {
            val pickUpAddress = preparingOrderWithChanges.order.address
            if (pickUpAddress != null) {
                pickUpAddress.latLng?.let {
                    updateSmartAddresses(it, false)
                }
            }
            preparingOrderWithChanges.order.address
        }
    }

    private fun showAddFavoriteAddress(addFavoriteAddressEntity: AddFavoriteAddressEntity) {
        val openType = FavoriteAddressOpenType.SUGGESTIONS
        val result = true
        val metaInfo = AddressMetaInfo(null)
        val screenType = FavoriteAddressScreen.ADD_FAVORITE_ADDRESS
        // HOME and JOB get their own add modes, and every other address type opens the general
        // add-favorite flow.
        val addressAddMode = when (addFavoriteAddressEntity.addressType) {
            FavoriteAddressType.HOME -> AddressAddMode.ADD_HOME
            FavoriteAddressType.JOB -> AddressAddMode.ADD_JOB
            else -> AddressAddMode.ADD_FAVORITE
        }

        // canSelectAddress is always true here, and the screen opens in add mode with empty meta
        // info.
        val args = FavoriteAddressesArgs(addressMetaInfo = metaInfo,
                startStrategy = screenType,
                navigationStrategy = addressAddMode,
                openType = openType,
                canSelectAddress = result)

        singleEvents.post(MarketPlaceNavigationEvent.OpenFavoriteAddresses(args))
    }

    private fun onSuggestAddressSelected(address: AddressEntity, @Suppress("UNUSED_PARAMETER") position: Int) {
        // An empty suggestion clears the order addresses instead of setting an empty entry.
        // proceedToTariffs still requires a pick-up address.
        val addresses = if (address.isEmptyAddress) {
            emptyList<AddressEntity>()
        } else {
            listOf(address)
        }

        preparingOrderInteractor.setAddresses(addresses)
        proceedToTariffs()
    }

    private fun openSearchAddress(selectSeveralAddresses: Boolean, resultTag: String?) {
        // A new token on each call replaces the previous one, so results from a picker opened
        // earlier no longer pass the filter in onInitialize.
        val sourceInfo = SearchAddressSourceInfo()
        searchSourceInfo = sourceInfo

        // Positional arguments: the source token, a DROP_OFF_ADDRESS kind, the multi-select flag
        // and the result tag. The tag is null except for delivery.
        val args = SearchAddressArgs(sourceInfo,
                null,
                AddressSource2.NOT_SPECIFIED,
                null,
                AddressKind.DROP_OFF_ADDRESS,
                true,
                selectSeveralAddresses,
                resultTag)

        singleEvents.post(MarketPlaceNavigationEvent.OpenAddressPicker(args))
    }

    private fun updateSmartAddresses(latLng: LatLng, forceUpdate: Boolean) {
        // Cancelling first means that when calls overlap, only the newest location's load can
        // finish.
        smartAddressesJob?.cancel()

        // Loading stubs are shown only until the first smart addresses arrive
        if (!smartAddressesLoaded) {
            setState(requireState().copy(smartAddresses = loadingStubs))
        }

        smartAddressesJob = launch {
            // The interactor call runs on the IO dispatcher, and state is set back in the
            // launching context.
            val sortedSmartAddresses = withContext(Dispatchers.IO) { smartAddressInteractor.loadSmartAddresses(latLng, forceUpdate) }
            smartAddressesLoaded = true

            // Keeps a load that was cancelled while running from overwriting the list written by a
            // newer load.
            if (isActive) {
                setState(requireState().copy(smartAddresses = sortedSmartAddresses))
            }
        }
    }

    /**
     * Does nothing when the order has no pick-up address yet.
     */
    private fun refreshSmartAddresses(forceUpdate: Boolean) {
        val address = preparingOrderInteractor.preparingOrder.address
        if (address != null) {
            updateSmartAddresses(address.latLng, forceUpdate)
        }
    }

    /**
     * Reads the current value of the options source twice, once for the mapped cards and once for
     * the raw items. Suggestions start as loading stubs.
     */
    override fun createState(): MarketPlaceViewState {
        return MarketPlaceViewState(smartAddresses = loadingStubs,
                marketPlaceListItems = ServiceCardMapper.toServiceCards(marketPlaceInteractor.getOptions().value),
                marketplaceItems = marketPlaceInteractor.getOptions().value,
                addressFieldPlaceholder = buildAddressPlaceholder(clientInteractor.name))
    }

    fun onMarketPlaceItemClick(position: Int) {
        // A position outside the list gives null from getOrNull, so the click is ignored.
        with(requireState().marketplaceItems.getOrNull(position)) {
            if (this != null) {
                when (type) {
                    ItemType.OneToMany -> openSearchAddress(true, null)
                    // These item types have no click action here.
                    ItemType.Fastest, ItemType.Animals, ItemType.ChildSeat -> {
                    }
                    // Opens the add-passenger screen full screen. Its result comes back under the
                    // for-friend tag.
                    ItemType.ForFriends -> modalCurtainController.showCurtain(AddPassengerFragment.create(null, RESULT_TAG_MARKETPLACE_FOR_FRIEND),
                            SheetHeight.FULL_SCREEN,
                            curtainId = "marketplace_for_friend_curtain_id")
                    ItemType.Delivery -> openSearchAddress(false, RESULT_TAG_MARKETPLACE_DELIVERY)
                    ItemType.LoyaltyProgramBanner -> bottomSheetController.showLoyaltyProgramProfile()
                }
            }
        }
    }

    /**
     * Opens the picker for a single drop-off with no result tag.
     */
    fun showDefaultTariffs() = openSearchAddress(false, null)

    fun onSmartAddressClick(smartAddress: SmartAddressEntity, position: Int) {
        // Tapping a loading stub does nothing.
        when (smartAddress) {
            is SuggestAddressEntity -> onSuggestAddressSelected(smartAddress.address, position)
            is AddFavoriteAddressEntity -> showAddFavoriteAddress(smartAddress)
            is LoadingStubEntity -> Unit
        }
    }

    /**
     * Rx subscriptions go into the disposables and Flows are launched in the view model scope, so
     * all of them end together with the view model.
     */
    override fun onInitialize() {
        super.onInitialize()
        addDisposable(
                searchAddressInteractor.getPickerResults().doOnNext { Logger.debug("Address picker result for: ${it.searchAddressSourceInfo}. Current: $searchSourceInfo") }
                        // only results of the picker opened from this screen are handled
                        .filter { it.searchAddressSourceInfo == searchSourceInfo }
                        .doOnNext {
                            // Clearing the token means at most one result is handled per picker
                            // opening.
                            searchSourceInfo = null
                        }
                        .map { it.result }
                        .subscribeOn(appScheduler.computationScheduler())
                        .observeOn(appScheduler.mainThreadScheduler())
                        .subscribeNext(
                                this::onAddressPickerResult,
                                Logger::e
                        )
        )

        // Search results are subscribed on the computation scheduler and delivered on the main
        // thread, the same as picker results.
        addDisposable(searchAddressInteractor.getSearchResults().subscribeOn(appScheduler.computationScheduler())
                .observeOn(appScheduler.mainThreadScheduler()).subscribeNext(this::onFavoriteAddressToRideSelected, Logger::e))

        // Each emission of the address history refreshes suggestions without forcing.
        addDisposable(searchAddressInteractor.getAddressHistory().subscribeOn(appScheduler.computationScheduler())
                .observeOn(appScheduler.mainThreadScheduler()).subscribeNext(this::onLastSelectedDropOffAddressChanged, Logger::e))

        favoriteAddressesInteractor.favoritesFlow.onEachValue { onSmartAddressesReceived(it.addresses) }.launchIn(this)
        preparingOrderInteractor.observeOrderState().onEachValue { onPreparingOrderChanged(it) }.launchIn(this)
        marketPlaceInteractor.getOptions().onEachValue { onMarketPlaceItemsUpdated(it) }.launchIn(this)
        // The first client emission is skipped because createState already built the placeholder
        // from clientInteractor.name.
        clientInteractor.flow.dropFirst(1).onEachValue { onClientInfoChanged(it) }.launchIn(this)
        // Both tags are subscribed at once, and onHandleResult tells them apart.
        ResultsProcessor.subscribe(RESULT_TAG_MARKETPLACE_FOR_FRIEND, RESULT_TAG_MARKETPLACE_DELIVERY)
                .onEachValue { onHandleResult(it) }
                .launchIn(this)
    }
}
