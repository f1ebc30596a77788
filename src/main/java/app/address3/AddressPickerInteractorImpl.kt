/*
 * Runs an address picker for a route. The editable addresses and the one being edited are kept in
 * AddressPickerRepository, and suggestion lists are published there as DataState values that
 * observeEvents exposes. Default lists load on a Main-dispatcher scope. Full-text searches run on
 * an IO scope as one cancellable addressesJob, so each new query, selection or edit cancels the
 * search still in flight. Replacing or setting an address first writes the new list to the
 * repository, then reselects, which reloads the default list for that kind. The suggestions field
 * links the two paths: the default load fills it and short queries filter it.
 */
package app.address3

import addressfactory.AddressFactory
import addressfactory.AddressJsonFactory
import addressselect.AddressSelector
import addresses.state.DataState
import addresses.state.DefaultDataState
import addresses.state.EditableAddress
import addresses.state.EditableAddressesData
import addresses.state.ExtendedEditableAddress
import addresses.state.InitialState
import addresses.state.NoDataState
import addresses.state.SearchDataState
import app.address.suggest.AddressItem
import app.address.suggest.FoundAddressItem
import app.address.suggest.RouteAddresses
import app.address.suggest.SavedAddressItem
import app.address2.AddressForm
import app.configuration.CitySettingsInteractor
import com.zennomex.R
import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerResult
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo
import app.core3.FeatureFlags
import app.core3.ResourceProvider
import app.errorlogging.ErrorLogger
import address.search.FulltextAddressSearch
import gps.GpsLocationRepository
import io.reactivex.Observable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import cyralia.LastAddressesInteractor
import logging.Logger2
import taxi.config.TaxiConfig
import app.order2.OrderAddresses
import pickerdata.AddressPickerRepository
import app.places.OriginType
import app.places.PlaceSourceType
import app.order.preparing.PreparingOrderInteractor
import app.address.picker2.AddressPickerBridge
import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.entity.AddressKind
import tgf.core.addresses.meta.AddressMetaInfo
import tgf.core.addresses.meta.AddressMetricInfo
import tgf.core.common.map.toLatLng
import tgf.core.order.domain.entity.preparing.OrderDraft

class AddressPickerInteractorImpl(
    private val searchAddressInteractor: AddressPickerBridge,
    private val lastAddressesInteractor: LastAddressesInteractor,
    private val preparingOrderInteractor: PreparingOrderInteractor,
    private val fulltextAddressSearchInteractor: FulltextAddressSearch,
    private val addressPickerRepository: AddressPickerRepository,
    private val gpsLocationRepository: GpsLocationRepository,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val resourceUtils: ResourceProvider,
    private val addressesUtils: AddressForm,
    private val errorLogger: ErrorLogger
) : AddressPicker {

    /**
     * Only getSuggestions assigns this job. getSuggestions, selectAddress, refineAddress and
     * setAddress each cancel it first, so at most one search coroutine is meant to be live at a
     * time.
     */
    private var addressesJob: Job? = null

    /**
     * With SupervisorJob a failing child coroutine does not cancel its siblings or the scope. Once
     * clear cancels the scope's job, though, later launches on it start already cancelled.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val searchScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * This is the last default list built by reloadDefaultSearchList. It is written on the Main
     * scope and read from the IO coroutine in getSuggestions. While it is empty, short queries
     * leave the state unchanged.
     */
    private var suggestions: List<AddressItem> = emptyList()

    /**
     * This is read only by shouldShowInstructionItem, where FAVORITE suppresses the instruction
     * item.
     */
    private var sourceType: OriginType = OriginType.NOT_SPECIFIED

    /**
     * These are built lazily, so the resource lookups and the city lookup run once, on first use.
     * The same instance then appears in every list. The instruction item's location is fixed from
     * the city known at that first use.
     */
    private val favoriteItemLazy = lazy { createFavoriteItem() }
    private val instructionItemLazy = lazy { createTellDriverItem() }
    private val nothingFoundItemLazy = lazy { createNothingFoundItem() }

    /**
     * This replaces the entry at currentAddress.addressPosition with a copy that holds newAddress.
     * For example, position 1 in [A, B, C] gives [A, X, C]. It returns the list unchanged when
     * there is no current address, when the position is out of range or when that entry is not
     * editable, and it logs the last two cases.
     */
    private fun mergeEditedAddress(
        newAddress: AddressEntity,
        currentAddress: ExtendedEditableAddress?,
        addresses: List<EditableAddress>,
        allowAddressesAutoSelection: Boolean
    ): EditableAddressesData {

        // With nothing being edited, the result carries a null current address, and replaceAddress
        // then ends up setting NoDataState.
        if (currentAddress == null) {
            return EditableAddressesData(null, addresses, allowAddressesAutoSelection)
        }
        val editedIndex = currentAddress.addressPosition

        // getOrNull guards the index, for example position 3 in a two-element list.
        val editedAddress = addresses.getOrNull(editedIndex)
        if (editedAddress == null) {
            errorLogger.recordException(IllegalStateException("Inconsistent addresses editing state: current address not found in current addresses list"))
            return EditableAddressesData(currentAddress, addresses, allowAddressesAutoSelection)
        }

        if (!editedAddress.canEdit) {
            errorLogger.recordException(IllegalStateException("Inconsistent addresses editing state: attempt to edit address, but it isn't editable"))
            return EditableAddressesData(currentAddress, addresses, allowAddressesAutoSelection)
        }
        // The replacing address keeps the destination id of the one being edited
        val editedDestinationId = currentAddress.editableAddress.address?.destinationId
        val newEditedAddress = currentAddress.editableAddress.copy(address = newAddress)
        // The id comes from the current address, not from addresses[editedIndex]. If the edited
        // entry had no address, the id becomes null.
        newEditedAddress.address?.destinationId = editedDestinationId
        val newAddressData = currentAddress.copy(editableAddress = newEditedAddress)
        // The list is copied so that the caller's list is not modified in place.
        val newAddresses = addresses.toMutableList().apply { this[editedIndex] = newEditedAddress }

        return EditableAddressesData(newAddressData, newAddresses, allowAddressesAutoSelection)
    }

    /**
     * This pushes the route into the order being prepared, then publishes a picker result. The
     * pick-up, when present, is added before the drop-offs are set. The second boolean of the
     * result is true exactly when there are no drop-off addresses.
     */
    private fun deliverAddressesData(
        sourceInfo: SearchAddressSourceInfo,
        addressesData: RouteAddresses
    ) {
        if (addressesData.pickUpAddress != null) {
            preparingOrderInteractor.addAddress(addressesData.pickUpAddress)
            preparingOrderInteractor.setAddresses(addressesData.dropOffAddresses)
        } else {
            preparingOrderInteractor.setAddresses(addressesData.dropOffAddresses)
        }

        searchAddressInteractor.publishPickerResultWithSource(
            sourceInfo,
            AddressPickerResult(
                false,
                addressesData.dropOffAddresses.isEmpty(),
                true,
                null,
                null
            )
        )
    }

    /**
     * This returns false under the WB taxi flag or a FAVORITE origin. Otherwise it returns true
     * only for a drop-off with exactly two editable addresses, unless the order is an OrderDraft
     * whose meta info comes from the delivery suggest. For example, a drop-off with two addresses
     * on such a draft gives false.
     */
    private fun shouldShowInstructionItem(
        targetAddressKind: AddressKind,
        currentOrder: OrderAddresses,
        currentEditableAddresses: List<EditableAddress>
    ): Boolean {
        if (FeatureFlags.isWbTaxi())
            return false

        if (sourceType == OriginType.FAVORITE) return false

        return targetAddressKind == AddressKind.DROP_OFF_ADDRESS
                && currentEditableAddresses.size == 2
                && (currentOrder !is OrderDraft || !addressPickerRepository.getMetaInfo().isFromDeliverySuggest)
    }

    /**
     * These read the repository on every call, so they reflect the latest setAddresses or
     * setCurrentAddress.
     */
    private fun getEditableAddresses(): List<EditableAddress> = addressPickerRepository.currentAddress.editableAddresses

    private fun getCurrentAddress(): ExtendedEditableAddress? = addressPickerRepository.currentAddress.currentEditableAddress

    /**
     * With no metric info, selectPosition, setAddressType and close do nothing.
     */
    private fun getMetricInfo(): AddressMetricInfo? = addressPickerRepository.getMetricInfo()

    private fun getNothingFoundItem(): SavedAddressItem = nothingFoundItemLazy.value

    private fun getFavoriteItem(): SavedAddressItem = favoriteItemLazy.value

    private fun getInstructionItem(): SavedAddressItem = instructionItemLazy.value

    /**
     * The order is the optional instruction item, then the favorites entry, then the loaded
     * addresses. For example, a drop-off with two route addresses gives [instruction, favorites,
     * loaded...].
     */
    private fun buildAddressList(
        addressKind: AddressKind,
        currentOrder: OrderAddresses,
        addresses: List<AddressItem>,
        currentEditableAddresses: List<EditableAddress>
    ): List<AddressItem> = mutableListOf<AddressItem>().apply {
        if (shouldShowInstructionItem(addressKind, currentOrder, currentEditableAddresses)) {
            add(getInstructionItem())
        }
        add(getFavoriteItem())
        addAll(addresses)
    }

    private fun createNothingFoundItem(): SavedAddressItem {
        return SavedAddressItem(
            title = resourceUtils.getString2(R.string.address_nothing_found),
            subtitle = resourceUtils.getString2(
                R.string.address_nothing_found_pickup_subtitle
            ),
            addressType = AddressItem.AddressType.NOTHING_FOUND,
            address = null,
            null,
            null
        )
    }

    private fun createFavoriteItem(): SavedAddressItem {
        return SavedAddressItem(
            title = resourceUtils.getString2(R.string.address_favorite_title),
            subtitle = null,
            addressType = AddressItem.AddressType.OPEN_FAVORITE_ADDRESSES,
            address = null,
            null,
            null
        )
    }

    /**
     * This runs on the Main scope. It sets NoDataState while loading, then DefaultDataState. The
     * job is not stored in addressesJob, so cancelling a search leaves a running reload untouched.
     */
    private fun reloadDefaultSearchList(addressKind: AddressKind) {
        scope.launch {
            addressPickerRepository.setState(NoDataState)

            val currentOrder = preparingOrderInteractor.preparingOrder

            val addresses = addressPickerRepository.loadAddressesOfKind(addressKind)

            val currentEditableAddresses = getEditableAddresses()

            // The list is cached before it is published so that short queries in getSuggestions
            // can filter it.
            suggestions = buildAddressList(
                addressKind,
                currentOrder,
                addresses,
                currentEditableAddresses
            )

            val defaultDataState = DefaultDataState(addressKind, suggestions)

            addressPickerRepository.setState(defaultDataState)
        }
    }

    /**
     * The item's address is the city centre, or TaxiConfig.defaultCenter when there is no city or
     * the city has no centre.
     */
    private fun createTellDriverItem(): SavedAddressItem {
        return SavedAddressItem(
            title = resourceUtils.getString2(R.string.address_by_instruction),
            subtitle = resourceUtils.getString2(R.string.order_by_taximeter),
            addressType = AddressItem.AddressType.TELL_TO_DRIVER,
            address = AddressFactory.create(
                citySettingsInteractor.getCity()?.centerLocation
                        ?: TaxiConfig.defaultCenter,
                addressesUtils,
                PlaceSourceType.SEARCH
            ),
            null,
            null
        )
    }

    /**
     * Only the address kind is used, and it chooses which default list to load.
     */
    fun reloadAddress(address: ExtendedEditableAddress) {
        reloadDefaultSearchList(address.addressKind)
    }

    /**
     * This cancels any pending search, stores the new current address, then reloads the default
     * list for its kind. A null address, or one with no kind, sets NoDataState instead.
     */
    override fun selectAddress(address: ExtendedEditableAddress?, allowAddressesAutoSelection: Boolean) {
        addressesJob?.cancel()
        addressPickerRepository.setCurrentAddress(address, allowAddressesAutoSelection)

        val addressKind = address?.addressKind

        if (addressKind != null) {
            reloadDefaultSearchList(addressKind)
        } else {
            addressPickerRepository.setState(NoDataState)
        }
    }

    override fun observeState(): Observable<EditableAddressesData> = addressPickerRepository.getAddressesFlow()

    /**
     * This refreshes the repository addresses, then cancels both scopes. The scopes cannot be
     * restarted, so later loads and searches on this instance do not run.
     */
    override fun clear() {
        addressPickerRepository.refreshAddresses()
        scope.coroutineContext.cancel()
        searchScope.coroutineContext.cancel()
    }

    override fun observeEvents(): Observable<DataState> = addressPickerRepository.getStateFlow()

    /**
     * The repository's address filter serves as the route that is delivered to the order.
     */
    override fun setSourceInfo(searchAddressSourceInfo: SearchAddressSourceInfo) {
        deliverAddressesData(searchAddressSourceInfo, addressPickerRepository.getAddressFilter())
    }

    override fun setAddresses(
        addresses: List<EditableAddress>,
        allowAddressesAutoSelection: Boolean) {
        addressPickerRepository.setAddresses(addresses, allowAddressesAutoSelection)
    }

    /**
     * This is false when either list is empty. Otherwise it is true only when both lists have the
     * same size and the current list has no empty address. For example, two and two filled
     * addresses give true, and two and three give false.
     */
    override fun isAddressListChanged(
        previousAddresses: List<EditableAddress>,
        currentAddresses: List<EditableAddress>
    ): Boolean {
        return if (previousAddresses.isEmpty() || currentAddresses.isEmpty()) {
            false
        } else {
            previousAddresses.size == currentAddresses.size &&
                    !AddressSelector.hasEmptyAddress(currentAddresses)
        }
    }

    override fun selectPosition(pickPosition: Int) {
        getMetricInfo()?.pickPosition = pickPosition
    }

    /**
     * This returns early when the trimmed text equals the stored search text, including when both
     * are null. For example, "  Main " after "Main" does nothing.
     */
    override fun refineAddress(address: ExtendedEditableAddress, searchText: String?) {
        val refinedQuery = searchText?.trim()

        if (refinedQuery == addressPickerRepository.searchText) return
        addressesJob?.cancel()

        addressPickerRepository.selectAddress(address)
        addressPickerRepository.setSearchText(refinedQuery)

        // The trimmed text is searched and stored. A null text reloads the default list instead.
        if (refinedQuery != null) {
            getSuggestions(refinedQuery, address.addressKind)
        } else {
            reloadAddress(address)
        }
    }

    /**
     * The merged list is stored with auto-selection off. The merged current address is then
     * reselected, which reloads its default list with the caller's auto-selection flag.
     */
    override fun replaceAddress(newAddress: AddressEntity, allowAddressesAutoSelection: Boolean) {
        val currentAddress = getCurrentAddress()
        val newAddressCollection = mergeEditedAddress(newAddress, currentAddress, getEditableAddresses(), allowAddressesAutoSelection)
        addressPickerRepository.setAddresses(newAddressCollection.editableAddresses, false)
        selectAddress(
            newAddressCollection.currentEditableAddress,
            allowAddressesAutoSelection
        )
    }

    override fun setAddressType(rawType: Int?) {
        getMetricInfo()?.rawAddressType = rawType
    }

    /**
     * This rebuilds the view for the current address. It shows the default list when the address
     * is set or there is no stored search text, and otherwise reruns the stored search. With no
     * current address it does nothing.
     */
    override fun reset() {
        val currentAddress = getCurrentAddress()
        if (currentAddress != null) {
            if (currentAddress.editableAddress.address != null) {
                Logger2.d("Reload for NOT NULL address and address kind: ${currentAddress.addressKind}")
                reloadAddress(currentAddress)
            } else {
                val searchText = addressPickerRepository.searchText
                if (searchText != null) {
                    Logger2.d("Reload for search text: ${searchText}")
                    getSuggestions(searchText, currentAddress.addressKind)
                } else {
                    Logger2.d("Reload for NULL address and address kind: ${currentAddress.addressKind}")
                    reloadAddress(currentAddress)
                }
            }
        }
    }

    /**
     * The refine argument is not read here. Queries under three characters filter the cached list,
     * and an empty query shows all of it. For example, "ab" is filtered locally, while "abc" waits
     * and then runs the full-text search.
     */
    override fun getSuggestions(query: String, addressKind: AddressKind, refine: Boolean) {
        addressesJob?.cancel()

        addressesJob = searchScope.launch {
            // Short queries only filter the already loaded default list
            if (query.length < 3) {
                val defaultState = addressPickerRepository.getState()
                if (suggestions.isNotEmpty()) {
                    val defaultSuggestions = if (query.isNotEmpty()) {
                        suggestions.filter {
                            it.matches(query)
                        }
                    } else {
                        suggestions
                    }
                    addressPickerRepository.setState(DefaultDataState(addressKind, defaultSuggestions))
                }
                return@launch
            }

            // Earlier results are cleared before waiting, so results for an older query are not
            // left on screen.
            addressPickerRepository.setState(NoDataState)

            // Debounce input before querying the search
            delay(700L)
            // delay is cancellable, so when another call arrives within 700 ms only the newest
            // query reaches the search.
            if (!isActive) return@launch

            // The search is biased by GPS, the order's pick-up location and the city centre, and
            // any of these may be null.
            val gpsPosition = gpsLocationRepository.getLocation()?.toLatLng()
            val currentOrder = preparingOrderInteractor.preparingOrder

            val currentOrdersPosition = currentOrder.pickUpAddress?.location

            val response = fulltextAddressSearchInteractor.search(
                query,
                gpsPosition,
                currentOrdersPosition,
                citySettingsInteractor.getCity()?.centerLocation
            )
            // A response that arrives after cancellation is dropped, so it cannot overwrite the
            // state set by a newer call.
            if (!isActive) return@launch

            if (response.isSuccess) {
                val addresses = response.addresses

                if (addresses.isNotEmpty()) {
                    // Each hit carries the query and its highlight ranges for the title and
                    // subtitle.
                    val addressesFound = addresses.map {
                        FoundAddressItem(
                            query,
                            it,
                            AddressItem.AddressType.FOUND_ADDRESS,
                            addressKind,
                            ranges = AddressJsonFactory.subtitleHighlightRanges(it, query),
                            titleHighlightRanges = AddressJsonFactory.titleHighlightRanges(it, query)
                        )
                    }
                    addressPickerRepository.setState(SearchDataState(addressesFound))
                } else {
                    // With no hits, the nothing-found item is shown, followed by the instruction
                    // item under the same rule as the default list.
                    val items = if (shouldShowInstructionItem(addressKind, preparingOrderInteractor.preparingOrder, getEditableAddresses())) {
                        listOf(
                            getNothingFoundItem(),
                            getInstructionItem()
                        )
                    } else {
                        listOf(getNothingFoundItem())
                    }
                    addressPickerRepository.setState(SearchDataState(items))
                }
            } else addressPickerRepository.setState(InitialState)
        }
    }

    /**
     * The address is recorded on the Main scope together with the GPS and pick-up locations.
     * Callers do not wait for it.
     */
    override fun onAddressSelected(addressKind: AddressKind?, address: AddressEntity) {
        scope.launch {
            lastAddressesInteractor.add(
                addressKind,
                currentLocation = gpsLocationRepository.getLocation()?.toLatLng(),
                pickUpLocation = preparingOrderInteractor.preparingOrder.pickUpAddress?.location,
                address
            )
        }
    }

    override fun close() {
        // Each close adds one to the action count in the metric info.
        getMetricInfo()?.incrementActionsCount()
    }

    /**
     * This cancels any search, then builds the address for the order from the current list. A null
     * result is ignored. Otherwise selectAddress stores it and reloads the default list.
     */
    override fun setAddress(
        address: AddressEntity,
        addressMetaInfo: AddressMetaInfo,
        allowAddressesAutoSelection: Boolean
    ) {
        addressesJob?.cancel()
        val editedAddresses = getEditableAddresses()
        val editedAddress = AddressSelector.createAddressForOrder(address, addressMetaInfo, editedAddresses)
        if (editedAddress != null) {
            selectAddress(editedAddress, allowAddressesAutoSelection)
        }
    }
}
