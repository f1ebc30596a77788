/*
 * Drives an address search screen. It passes typed text to a list presenter and turns a chosen
 * list address, or a map-picker result, into a SearchAddressResult. It reports that result through
 * the AddressPickerEvents instance and then closes the view. The init block subscribes to the list
 * presenter's text, selection and map-pick streams, while attachView subscribes to map results and
 * keeps only the one whose source info matches what was stored when the map was opened.
 * initArguments must run before start, finishWithAddress or onBackPressed, because they read the
 * lateinit searchArguments.
 */
package com.zennomex.presentation.search.searchaddress.presenter

import app.addresspicker4.AddressPickerEvents
import app.places.OriginType as AddressSource
import app.places.AddressType as FavoriteAddressType
import android.os.Bundle
import com.zennomex.R
import com.zennomex.feature.address.picker.api.domain.entity.MapAddressPickerResultWithSourceInfo
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResult
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.evernote.android.state.State
import app.helpers.DeviceHelper
import logging.Logger
import app.core.mvp.BasePresenter
import app.navigation.GlobalResultRouter
import app.core.resources.ResourceProvider
import rx.subscribeNext
import app.screens.MapAddressPickerScreenForSearchAddressScreen
import searchaddress.SearchAddressView
import searchcontract.SearchAddressPresenter
import contract.SearchListPresenter as SearchAddressListPresenter
import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.entity.AddressKind
import app.analytics.AppEventTracker
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import tgf.core.common.map.LatLng

/**
 * Имплементация [SearchAddressPresenter].
 *
 * [SearchAddressListPresenter] пердставляет отображение списка адресов
 * на UI, когда этот класс описывает логику.
 */
internal class SearchAddressPresenterImpl(
    private val searchListPresenter: SearchAddressListPresenter,
    private val searchAddressInteractor: AddressPickerEvents,
    private val router: GlobalResultRouter,
    private val analytics: AppEventTracker,
    private val appUtils: DeviceHelper,
    private val resourceUtils: ResourceProvider
) : BasePresenter<SearchAddressView>(), SearchAddressPresenter {

    /**
     * Set only in initArguments; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var searchArguments: SearchAddressArgs

    @State var searchText: String? = null

    /** Источник, для которого открыт выбор адреса на карте. */
    @State @Volatile var mapAddressPickerSourceInfo: SearchAddressSourceInfo? = null

    init {
        subscribeNext(
            searchListPresenter.observeSearchText(),
            {
                // Text coming from the list presenter is copied into the view and applied without
                // starting a search, then the keyboard is shown.
                presenterView?.setSearchText(it.value)
                applySearchText(it.value, false)
                presenterView?.showKeyboard()
            },
            Logger::e
        )

        // A selected list item ends the screen through finishWithAddress.
        subscribeNext(
            searchListPresenter.observeSelectedAddress(),
            { finishWithAddress(it) },
            Logger::e
        )

        subscribeNext(searchListPresenter.observeMapPick(), {
            presenterView?.hideKeyboard()
            // Stored so that attachView accepts only the map result for this source; it is reset
            // to null when that result arrives.
            mapAddressPickerSourceInfo = it.searchAddressSourceInfo

            // needStartSearchOnStart is always true for the map screen, whatever this screen's own
            // arguments say.
            val args = SearchAddressArgs(
                searchAddressSourceInfo = it.searchAddressSourceInfo,
                address = it.address,
                addressSpec = it.addressSpec,
                addFavoriteAddressType = it.addFavoriteAddressType,
                addressMetaInfo = it.addressMetaInfo,
                canSelectAddress = it.canSelectAddress,
                needStartSearchOnStart = true
            )

            router.navigateTo(MapAddressPickerScreenForSearchAddressScreen(args))
        }, Logger::e)
    }

    private fun finishWithAddress(chosen: AddressEntity) {
        val formerAddress = searchArguments.address

        // When the chosen address has no position, it takes the former address's position. A null
        // former address leaves it without one.
        val address = if (chosen.location == LatLng.ZERO && formerAddress != null) {
            chosen.copy(location = formerAddress.location)
        } else chosen

        // In a favorite flow the address gets the FAVORITE origin and the requested favorite type,
        // or UNKNOWN when none was given.
        val actualAddress = if (searchArguments.isFavorite()) {
            address.copy(
                spec = AddressSource.FAVORITE,
                favoriteAddressType = searchArguments.addFavoriteAddressType ?: FavoriteAddressType.UNKNOWN
            )
        } else address

        // The meta info comes from this screen's arguments, not from the chosen address.
        val meta = searchArguments.addressMetaInfo

        val result = SearchAddressResult(
            address = actualAddress,
            addressMetaInfo = meta
        )

        // The result is reported before the analytics event is logged and before the view closes.
        searchAddressInteractor.reportSearchAddress(searchArguments.searchAddressSourceInfo, result)

        analytics.logLocationCatalogDone(searchArguments)
        presenterView?.close()
    }

    /**
     * Typing, clearing, start and list-driven text all go through here; needStartSearch tells the
     * list presenter whether to search now. The clear button shows for any non-empty text: "a"
     * shows it, while "" or null hides it.
     */
    private fun applySearchText(searchText: String?, needStartSearch: Boolean) {
        this.searchText = searchText
        presenterView?.setClearButtonVisible(!searchText.isNullOrEmpty())
        searchListPresenter.onSearchTextChanged(searchText, needStartSearch)
    }

    /**
     * Unlike finishWithAddress, this reports the map result as it is, with no location fallback,
     * no favorite marking and no analytics event.
     */
    private fun returnSearchResult(searchAddressResult: SearchAddressResult) {
        searchAddressInteractor.reportSearchAddress(searchArguments.searchAddressSourceInfo, searchAddressResult)
        presenterView?.close()
    }

    /**
     * After a match, mapAddressPickerSourceInfo is reset to null, so a repeated emission for the
     * same non-null source is dropped. The stream is subscribed on the io scheduler and delivered
     * on the main thread.
     */
    override fun attachView(view: SearchAddressView, savedState: Bundle?) {
        super.attachView(view, savedState)

        // Подключаем результат возврата из карты. Остальные просто игнорируем.
        addDisposable(subscribeNext(
            searchAddressInteractor.getMapResults()
                .filter { it.searchAddressSourceInfo == mapAddressPickerSourceInfo }
                .doOnNext { mapAddressPickerSourceInfo = null }
                .map(MapAddressPickerResultWithSourceInfo::result)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()),
            { returnSearchResult(SearchAddressResult(it.address, it.addressMetaInfo)) },
            Logger::e
        ))
    }

    /**
     * Only typing by the user starts a search at once; list-driven and cleared text do not.
     */
    override fun onSearchTextChanged(text: String?) {
        applySearchText(text, true)
    }

    override fun onBackPressed() {
        if (searchArguments.hasAddFavoriteAddressType()) {
            // Если это вызов не на адрес, а на модификацию избранного адреса - ничего не выбираем.
            presenterView?.cancel()
        } else {
            // The ordinary flow leaves through the router without reporting any result.
            presenterView?.hideKeyboard()
            router.exit()
        }
    }

    /**
     * Clearing resets both the view and the list presenter without starting a search.
     */
    override fun onClearSearch() {
        presenterView?.setSearchText(null)
        applySearchText(null, false)
    }

    override fun onDestroy() = searchListPresenter.destroy()

    /**
     * The map opens through the list presenter's map-pick stream, which the init block handles.
     */
    override fun onPickOnMapButtonClick() = searchListPresenter.publishMapPick()

    override fun initArguments(searchArguments: SearchAddressArgs) {
        this.searchArguments = searchArguments

        // The list presenter receives the same arguments, so both presenters work from one set.
        searchListPresenter.setSearchArguments(searchArguments)
    }

    override fun start() {
        presenterView?.apply {
            // A favorite flow uses the generic search hint; otherwise a pick-up address uses
            // address_from and any other kind uses address_to.
            if (searchArguments.isFavorite()) {
                setSearchHint(resourceUtils.getString(R.string.common_search))
            } else {
                setSearchHint(
                    if (searchArguments.addressKind == AddressKind.PICK_UP_ADDRESS) {
                        resourceUtils.getString(R.string.address_from)
                    } else {
                        resourceUtils.getString(R.string.address_to)
                    }
                )
            }

            // Проставляем начальный адрес во вью при открытии.
            val startAddress = searchArguments.address?.getShortText()

            // The start text is the current address's short text, or null when there is none. A
            // search and the keyboard follow only when needStartSearchOnStart is true.
            setSearchText(startAddress)
            applySearchText(startAddress, searchArguments.needStartSearchOnStart)
            if (searchArguments.needStartSearchOnStart) presenterView?.showKeyboard()
        }
    }
}
