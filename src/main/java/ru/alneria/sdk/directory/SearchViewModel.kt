/*
 * Backs a directory search view. Typed text flows through queryFlow into suggest requests, and
 * explicit searches go through runSearch; both write their results into _currentItems. A combine
 * of _currentItems and _isResultsVisible derives uiState, while Loading, suggest taps and closing
 * write uiState directly. The SearchViewConfigurator methods set plain mutable fields, which are
 * read only when the next request is built. Registered SearchViewCallback listeners hear about
 * chosen objects, finished or failed searches, aborts and closing, and all collection runs in a
 * private MainScope that is cancelled in onCleared.
 */
package ru.alneria.sdk.directory

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.StyleSpan
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import ru.alneria.sdk.DGis
import ru.alneria.sdk.Future
import ru.alneria.sdk.Meter
import ru.alneria.sdk.coordinates.GeoPoint
import ru.alneria.sdk.coordinates.GeoRect
import ru.alneria.sdk.coordinates.distance
import ru.alneria.sdk.geometry.point
import ru.alneria.sdk.positioning.LocationService

internal class SearchViewModel(options: SearchOptions) : ViewModel(), SearchViewConfigurator {

    class Factory(
        private val options: SearchOptions
    ) : ViewModelProvider.Factory {
        /**
         * Builds a SearchViewModel whatever modelClass is requested, so the cast is unchecked and
         * only holds when the caller asks for SearchViewModel.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return SearchViewModel(options) as T
        }
    }

    private var searchManager: SearchManager = searchManager(options.searchType, DGis.context())
    private var locationSource: LocationService? = null
    /**
     * This is a MainScope rather than the androidx viewModelScope extension, so coroutines run on
     * the main dispatcher and must be cancelled by hand in onCleared.
     */
    private val viewModelScope = MainScope()

    /**
     * These settings are plain vars read each time a suggest or search query is built, so changing
     * one does not affect a request already in flight.
     */
    private var pageSizeFlow: Int = options.pageSize
    private var spatialRestrictionsFlow: List<GeoPoint>? = null
    private var areaOfInterestFlow: GeoRect? = null
    private var sortingTypeFlow: SortingType = options.sortingType
    private var suggestorTypeFlow: SuggestorType = options.suggestorType
    private var allowedSuggestedTypesFlow: List<SuggestedType> = listOf()
    private var allowedSearchResulTypes: List<ObjectType> = listOf()
    /**
     * Handles to the latest requests, kept so they can be cancelled when a newer request or
     * hideSearchResults replaces them.
     */
    private var suggestFuture: Future<SuggestResult>? = null
    private var searchFuture: Future<SearchResult>? = null
    /**
     * As a StateFlow it drops a value equal to the current one, so setting the same text twice
     * starts no second suggest request.
     */
    private val queryFlow = MutableStateFlow("")

// ---------------------------------------------------------------------------------------------
// View State
// ---------------------------------------------------------------------------------------------
    private var isSuggestEmittingForFirstTime = true

    /**
     * Raw items and visibility are merged in init to derive uiState, and neither is shown
     * directly.
     */
    private val _currentItems = MutableStateFlow(listOf<SearchOrSuggestUiItem>())
    private val _isResultsVisible = MutableStateFlow(false)
    private val _uiState = MutableStateFlow<SearchUiState>(SearchUiState.NoResults)
    val uiState: StateFlow<SearchUiState> = _uiState

    /**
     * Taps from the results list. searchViewCallbackManager is declared below this object but is
     * only read when a tap happens, after construction has finished.
     */
    val adapterItemCallback = object : AdapterItemCallback {
        override fun searchItemTappedCallback(item: SearchOrSuggestUiItem.SearchUiItem) {
            _uiState.value = SearchUiState.UpdatedQueryFromSuggest(item.title.toString(), false)

            searchViewCallbackManager.notifyCallbacks {
                it.directoryObjectChosen(item.directoryObject)
            }
        }

        // The three handler checks are independent ifs. Object handlers report the chosen object,
        // perform-search handlers run that search, and incomplete-text handlers only push the new
        // text back with the flag true, with no callback or request.
        override fun suggestItemTappedCallback(item: SearchOrSuggestUiItem.SuggestUiItem) {
            if (item.handler.isObjectHandler) {
                _uiState.value = SearchUiState.UpdatedQueryFromSuggest(item.title.toString(), false)

                searchViewCallbackManager.notifyCallbacks {
                    it.directoryObjectChosen(item.handler.asObjectHandler!!.item)
                }
            }
            if (item.handler.isPerformSearchHandler) {
                _uiState.value = SearchUiState.UpdatedQueryFromSuggest(item.title.toString(), false)

                performSearch(
                    item.handler.asPerformSearchHandler!!.searchQuery
                )
            }
            if (item.handler.isIncompleteTextHandler) {
                val oldText = queryFlow.value
                val newText = item.handler.asIncompleteTextHandler!!.queryText
                _uiState.value = SearchUiState.UpdatedQueryFromSuggest(newText, true)
                oldText.toString()
            }
        }
    }

    private val searchViewCallbackManager = CallbackManager<SearchViewCallback>()

    init {
        viewModelScope.launch {
            // The combine lambda writes uiState as a side effect, and stateIn is what collects the
            // combined flow so that it runs at all. Empty items and hidden results both give
            // NoResults, so after hideSearchResults even a non-empty list shows NoResults.
            combine(
                _currentItems,
                _isResultsVisible
            ) { itemsList, isVisibleResults ->
                if (itemsList.isEmpty()) {
                    _uiState.value = SearchUiState.NoResults
                    return@combine
                }
                if (!isVisibleResults) {
                    _uiState.value = SearchUiState.NoResults
                    return@combine
                }
                _uiState.value = SearchUiState.Success(itemsList)
            }.stateIn(viewModelScope)
        }

        viewModelScope.launch {
            queryFlow.collect { query ->
                // Cancel pending suggest request before launching new one.
                suggestFuture?.cancel()

                if (query.isNotEmpty()) {
                    // Loading is shown only for the first non-empty query after the text was
                    // empty. Later keystrokes keep the current items on screen until new suggests
                    // arrive.
                    if (isSuggestEmittingForFirstTime) {
                        // For first time emmiting new suggest set state to Loading.
                        _uiState.value = SearchUiState.Loading
                        isSuggestEmittingForFirstTime = false
                    }

                    val suggestQuery = SuggestQueryBuilder
                        .fromQueryText(query)
                        .setLimit(pageSizeFlow)
                        .setAreaOfInterest(areaOfInterestFlow)
                        .setSuggestorType(suggestorTypeFlow)
                        .setSpatialRestriction(spatialRestrictionsFlow)
                        .apply {
                            // An empty list means no type filter, so the builder's setting is left
                            // untouched.
                            if (allowedSuggestedTypesFlow.isNotEmpty()) {
                                setAllowedResultTypes(allowedSuggestedTypesFlow)
                            }
                        }
                        .build()

                    suggestFuture = searchManager.suggest(suggestQuery)
                    suggestFuture?.onComplete(
                        { result ->
                            _currentItems.value = if (result.suggests.isEmpty()) {
                                emptyList()
                            } else {
                                result.suggests.map { suggest ->
                                    suggest.toSuggestUiItem()
                                }
                            }
                            // Assigning an empty list when _currentItems is already empty emits
                            // nothing, so the combine does not rerun and a Loading state would
                            // stay on screen. This check clears it.
                            if (_currentItems.value.isEmpty() && _uiState.value == SearchUiState.Loading) {
                                _uiState.value = SearchUiState.NoResults
                            }
                        },
                        { _ ->
                            _currentItems.value = listOf()
                            if (_uiState.value == SearchUiState.Loading) {
                                _uiState.value = SearchUiState.NoResults
                            }
                        })
                } else {
                    // Cancel pending suggest request.
                    suggestFuture?.cancel()
                    // Emptying the text clears the items, tells listeners the search was aborted
                    // and re-arms the Loading state for the next query.
                    _currentItems.value = listOf()
                    searchViewCallbackManager.notifyCallbacks { cb -> cb.searchAborted() }
                    isSuggestEmittingForFirstTime = true
                }
            }
        }
    }

    override fun onCleared() {
        viewModelScope.cancel()
    }

    // ---------------------------------------------------------------------------------------------
    // Utils
    // ---------------------------------------------------------------------------------------------

    fun setSearchViewCallbacks(callbacks: List<SearchViewCallback>) {
        searchViewCallbackManager.setCallbacks(callbacks)
    }

    private fun Suggest.toSuggestUiItem(): SearchOrSuggestUiItem.SuggestUiItem {
        // Location is read each time an item is built, so distances reflect the last fix at that
        // moment.
        val lastKnownLatLong = locationSource?.lastLocation
            .let { location -> location?.let { GeoPoint(it.latitude, it.longitude) } }

        // Distance is only computed for object handlers whose object has a marker position, and
        // only when a user location is known.
        val computedDistance: Meter? = if (this.handler.isObjectHandler && lastKnownLatLong != null) {
            this.handler.asObjectHandler!!.item.markerPosition?.point?.let { point ->
                point.distance(lastKnownLatLong)
            }
        } else {
            null
        }

        val titleBoldedItem = boldMatchedSubstrings(this.title.text, this.title.matchedParts)
        val subtitleItem = boldMatchedSubstrings(this.subtitle.text, this.subtitle.matchedParts)

        val distance: String? = if (this.handler.isObjectHandler && lastKnownLatLong != null) {
            computedDistance?.let { getFormattedKm(it) }
        } else {
            null
        }

        // The object is attached under the same condition as the distance, so it is null for
        // non-object handlers and whenever no location is known.
        val directoryObject: DirectoryObject? = if (this.handler.isObjectHandler && lastKnownLatLong != null) {
            this.handler.asObjectHandler!!.item
        } else {
            null
        }

        return SearchOrSuggestUiItem.SuggestUiItem(
            directoryObject = directoryObject,
            title = titleBoldedItem,
            subtitle = subtitleItem,
            distance = distance,
            handler = this.handler
        )
    }

    private fun DirectoryObject.toSearchUiItem(): SearchOrSuggestUiItem.SearchUiItem {
        val lastKnownLatLong = locationSource?.lastLocation
            .let { location -> location?.let { GeoPoint(it.latitude, it.longitude) } }

        // Unlike suggests, search items keep their object even without a location; only the
        // distance string stays null.
        val distance = lastKnownLatLong?.let { point ->
            markerPosition?.point?.distance(point)?.let { distanceResult ->
                getFormattedKm(distanceResult)
            }
        }

        val title = SpannableStringBuilder()
            .apply {
                // index is 0 here because the builder is empty, so the bold span covers the whole
                // title.
                val index = length
                append(this@toSearchUiItem.title)
                setSpan(
                    StyleSpan(android.graphics.Typeface.BOLD),
                    index,
                    length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }.let { SpannedString(it) }

        val subtitle = SpannableStringBuilder()
            .append(this.subtitle)
            .let { SpannedString(it) }

        return SearchOrSuggestUiItem.SearchUiItem(
            directoryObject = this,
            title = title,
            subtitle = subtitle,
            distance = distance,
            id = id
        )
    }

    /**
     * Turns byte-based match spans into character spans. Example: text "Café bar" with span offset
     * 6 and length 3. Bytes 6..8 decode to "bar", and the first 6 bytes decode to "Café " of 5
     * chars, so bold covers chars 5 to 8.
     */
    private fun boldMatchedSubstrings(text: String, matchedParts: List<MarkedUpTextSpan>): SpannedString {
        val matchedList: MutableList<String> = mutableListOf()

        // Span offsets and lengths are given in UTF-8 bytes.
        matchedParts.forEach { markedUpTextSpan ->
            val textBytes = text.toByteArray()
            // The range runs from offset to offset+length-1 in bytes, inclusive. A zero length
            // gives an empty range and an empty match.
            val matchedByteBuffer = textBytes.slice(
                IntRange(markedUpTextSpan.offset.toInt(), (markedUpTextSpan.offset + markedUpTextSpan.length.toUInt()).toInt() - 1)
            )
            matchedList.add(String(matchedByteBuffer.toByteArray()))
        }

        val result: Spannable = SpannableString.valueOf(text)

        matchedList.forEachIndexed { i, matchedText ->
            val occurrenceIndex = String(text.toByteArray(), 0, matchedParts[i].offset.toInt()).length
            val occurrence = occurrenceIndex + matchedText.count()

            result.setSpan(
                StyleSpan(android.graphics.Typeface.BOLD),
                occurrenceIndex,
                occurrence,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        return SpannedString.valueOf(result)
    }

    // ---------------------------------------------------------------------------------------------
    // Search Requests
    // ---------------------------------------------------------------------------------------------

    private fun performSearch(query: SearchQuery) {
        // Used when a suggest carries its own SearchQuery; the current page size, area,
        // restriction, sorting and type filter are layered on top.
        runSearch(SearchQueryBuilder.fromQuery(query)
            .setPageSize(pageSizeFlow)
            .setAreaOfInterest(areaOfInterestFlow)
            .setSpatialRestriction(spatialRestrictionsFlow)
            .setSortingType(sortingTypeFlow)
            .apply {
                if (allowedSearchResulTypes.isNotEmpty()) {
                    setAllowedResultTypes(allowedSearchResulTypes)
                }
            }
            .build())
    }

    /**
     * Searches with the current query text rather than a suggest's query.
     */
    fun performSearch() {
        runSearch(SearchQueryBuilder.fromQueryText(queryFlow.value)
            .setPageSize(pageSizeFlow)
            .setAreaOfInterest(areaOfInterestFlow)
            .setSpatialRestriction(spatialRestrictionsFlow)
            .setSortingType(sortingTypeFlow)
            .apply {
                if (allowedSearchResulTypes.isNotEmpty()) {
                    setAllowedResultTypes(allowedSearchResulTypes)
                }
            }
            .build()
        )
    }

    /**
     * Cancels the suggest as well, so a late suggest result cannot overwrite the search results in
     * _currentItems.
     */
    private fun runSearch(query: SearchQuery) {
        // Cancel any pending requests before launching new ones.
        suggestFuture?.cancel()
        searchFuture?.cancel()

        searchFuture = searchManager.search(query)
        searchFuture?.onComplete({ result ->
            val page = result.firstPage
            val items: List<SearchOrSuggestUiItem.SearchUiItem>? = page?.items?.let {
                it.map { directoryObject ->
                    directoryObject.toSearchUiItem()
                }
            }

            // A missing first page gives an empty list, which the combine shows as NoResults.
            // Listeners get the raw directory objects, not the UI items.
            _currentItems.value = items ?: listOf()
            searchViewCallbackManager.notifyCallbacks { it.searchCompletedSuccessfully(page?.items ?: listOf()) }
        }, { exc ->
            _currentItems.value = listOf()
            searchViewCallbackManager.notifyCallbacks { it.searchCompletedWithException(exc.message ?: "") }
        })
    }

    fun setQuery(query: String) {
        // Visibility is set before the text so that results from this query are not hidden, for
        // example after hideSearchResults.
        _isResultsVisible.value = true
        queryFlow.value = query
    }

// ---------------------------------------------------------------------------------------------
// Dialog/Panel state
// ---------------------------------------------------------------------------------------------

    fun closeSearch() {
        searchViewCallbackManager.notifyCallbacks {
            it.searchClosed()
        }

        // Set directly, so it lasts until items or visibility next change and the combine
        // overwrites it.
        _uiState.value = SearchUiState.SearchClosed
    }

    fun showSearchResults() {
        _isResultsVisible.value = true
    }

    fun hideSearchResults() {
        // Cancelling both requests keeps a late result from refilling the list while it is hidden.
        // Items already held stay in _currentItems and reappear on showSearchResults.
        suggestFuture?.cancel()
        searchFuture?.cancel()
        _isResultsVisible.value = false
    }

// ---------------------------------------------------------------------------------------------
// SearchViewConfigurator impl
// ---------------------------------------------------------------------------------------------

    override fun setSearchType(type: SearchType) {
        // Replaces the manager for later requests. Futures already started keep their handles here
        // and can still be cancelled.
        searchManager = searchManager(type, DGis.context())
    }

    override fun setAreaOfInterest(rect: GeoRect?) {
        this.areaOfInterestFlow = rect
    }

    override fun setSpatialRestrictions(spatialRestriction: List<GeoPoint>?) {
        this.spatialRestrictionsFlow = spatialRestriction
    }

    override fun setSuggestorType(suggestorType: SuggestorType) {
        this.suggestorTypeFlow = suggestorType
    }

    override fun setPageSize(size: Int) {
        this.pageSizeFlow = size
    }

    /**
     * Read on each item build. With null, items carry no distance, and suggest items also carry no
     * object.
     */
    override fun setLocationProvider(provider: LocationService?) {
        this.locationSource = provider
    }

    override fun setSortingType(sortingType: SortingType) {
        this.sortingTypeFlow = sortingType
    }

    /**
     * An empty list disables filtering, since the query builders only apply non-empty lists.
     */
    override fun setAllowedSearchResultTypes(allowedSearchResultTypes: List<ObjectType>) {
        this.allowedSearchResulTypes = allowedSearchResultTypes
    }

    override fun setAllowedSuggestedTypes(allowedSuggestedTypes: List<SuggestedType>) {
        this.allowedSuggestedTypesFlow = allowedSuggestedTypes
    }
}
