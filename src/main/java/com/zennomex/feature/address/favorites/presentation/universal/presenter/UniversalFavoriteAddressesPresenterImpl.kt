/*
 * Presenter for a favorite-addresses screen that shows the saved favorites, starts address
 * searches and turns the chosen result into an add or edit screen, or into a selected address for
 * the order. It loads favorites once and then keeps re-rendering from the interactor's flow,
 * hiding the home and job placeholders and updating shortcuts. Each search is tagged with a fresh
 * SearchAddressSourceInfo, and the search-result stream only accepts results carrying the pending
 * tag. initArgs must run before attachView or start, because every path reads the lateinit args.
 * The first-opening flag and the pending tag are saved so they survive recreation.
 */
package com.zennomex.feature.address.favorites.presentation.universal.presenter

import app.core.di.FavoriteAddressAnalytics
import app.core.mvp.BasePresenter
import app.core.resources.AppUtils
import app.core.resources.ResourceProvider
import app.addresspicker4.AddressPickerEvents
import app.favorites.screens.AddFavoriteAddressScreen
import app.navigation.GlobalResultRouter
import app.order.preparing.PreparingOrderPresenter
import app.shortcut.ShortcutPublisher
import favorite.addresses.result.AddressesResult as FavoriteAddressesEntity
import address.favorites.FavoriteAddressesView
import fennetra.FavoriteAddressesView as FavoriteAddressesPresenter
import com.zennomex.feature.address.favorites.analytics.FavoriteAddressOpenType
import com.zennomex.feature.address.favorites.presentation.entity.AddFavoriteAddressArgs
import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesArgs
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResult
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.evernote.android.state.State
import android.os.Bundle
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import rx.subscribeNext
import app.di.settings.FavoriteAddressesInteractor
import logging.Logger
import app.places.OriginType as AddressSource
import app.places.AddressType as FavoriteAddressType
import io.reactivex.schedulers.Schedulers
import order.address.AddressAddMode
import io.reactivex.android.schedulers.AndroidSchedulers
import com.zennomex.R
import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.meta.AddressMetaInfo

class UniversalFavoriteAddressesPresenterImpl(
    private val favoriteAddressesInteractor: FavoriteAddressesInteractor,
    private val searchAddressInteractor: AddressPickerEvents,
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val appUtils: AppUtils,
    private val resourceUtils: ResourceProvider,
    private val router: GlobalResultRouter,
    private val favoriteAddressAnalytics: FavoriteAddressAnalytics,
    private val favoriteAddressShortcutInteractor: ShortcutPublisher,
) : BasePresenter<FavoriteAddressesView>(), FavoriteAddressesPresenter {

    /**
     * Saved state, so the open analytics and the initial navigation strategy fire only once, even
     * after the screen is recreated.
     */
    @State
    var isFirstOpening = true

    /**
     * Tag of the search this screen is waiting for, or null once its result has arrived. It is
     * read and cleared inside the Rx chain upstream of observeOn, and written by
     * openAddressSearch, so it is shared across threads.
     */
    @State
    @Volatile
    var searchAddressSourceInfo: SearchAddressSourceInfo? = null

    /**
     * Read by nearly every method; using the presenter before initArgs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var favoriteAddressesArgs: FavoriteAddressesArgs

    override fun initArgs(favoriteAddressesArgs: FavoriteAddressesArgs) {
        this.favoriteAddressesArgs = favoriteAddressesArgs
    }

    override fun attachView(view: FavoriteAddressesView, savedState: Bundle?) {
        super.attachView(view, savedState)
        // Because the tag is cleared right after a match, a second emission with the same tag is
        // filtered out. Results from searches started elsewhere are dropped unless their tag
        // equals this one.
        val disposable = searchAddressInteractor.getSearchResultsWithSource()
            .filter { it.searchAddressSourceInfo == searchAddressSourceInfo }
            .doOnNext { searchAddressSourceInfo = null }
            .map { it.result }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeNext(::onAddressSearchResult, Logger::e)
        addDisposable(disposable)
    }

    override fun openAddressTypeChoice(favoriteAddressType: FavoriteAddressType) {
        favoriteAddressAnalytics.trackAddTap(favoriteAddressType, FavoriteAddressOpenType.FAVORITE_MENU)
        openAddressSearch(favoriteAddressType)
    }

    override fun editFavoriteAddress(
        favoriteAddressData: AddressEntity,
        favoriteAddressType: FavoriteAddressType,
        position: Int,
    ) {
        // Branch order matters: with isFromDrawer and canSelectAddress both true, the edit screen
        // opens rather than a selection.
        when {
            favoriteAddressesArgs.isFromDrawer -> navigateToAddFavoriteAddress(favoriteAddressData, favoriteAddressType)
            favoriteAddressesArgs.canSelectAddress -> selectFavoriteAddress(favoriteAddressData, position)
            else -> navigateToAddFavoriteAddress(favoriteAddressData, favoriteAddressType)
        }
    }

    override fun goBack() {
        router.exit()
    }

    /**
     * Deleting reuses the edit screen (isAddMode false) instead of removing the address here.
     */
    override fun deleteFavoriteAddress(favoriteAddressData: AddressEntity, favoriteAddressType: FavoriteAddressType) {
        navigateToAddFavoriteAddress(favoriteAddressData, favoriteAddressType)
    }

    private fun onAddressSearchResult(searchAddressResult: SearchAddressResult) {
        // The add screen gets a copy of the found address, in add mode, with empty meta info.
        val args = AddFavoriteAddressArgs(
            favoriteAddressData = searchAddressResult.address.copy(),
            addressMetaInfo = AddressMetaInfo(),
            canSelectAddress = favoriteAddressesArgs.canSelectAddress,
            isAddMode = true,
        )
        // With the strategy enabled, the add screen replaces the current screen instead of being
        // pushed on top of it.
        if (favoriteAddressesArgs.isNavigationStrategyEnabled) {
            router.replaceScreen(AddFavoriteAddressScreen(args))
        } else {
            router.navigateTo(AddFavoriteAddressScreen(args))
        }
    }

    private fun navigateByStrategy(navigationStrategy: AddressAddMode) {
        // Maps the requested add mode to a search type; any other mode opens nothing.
        when (navigationStrategy) {
            AddressAddMode.ADD_HOME -> openAddressSearch(FavoriteAddressType.HOME)
            AddressAddMode.ADD_JOB -> openAddressSearch(FavoriteAddressType.JOB)
            AddressAddMode.ADD_FAVORITE -> openAddressSearch(FavoriteAddressType.UNKNOWN)
            else -> Unit
        }
    }

    override fun start() {
        // The app bar starts expanded only when the screen was opened from the MENU type.
        presenterView?.setAppBarExpanded(favoriteAddressesArgs.openType == FavoriteAddressOpenType.MENU)
        if (isFirstOpening) {
            isFirstOpening = false
            favoriteAddressAnalytics.trackOpen(favoriteAddressesArgs.openType)
            navigateByStrategy(favoriteAddressesArgs.navigationStrategy)
        }
        presenterView?.setupAdapter(favoriteAddressesArgs.isFromDrawer)
        // Runs on every start, not only the first, so the list is reloaded each time.
        loadFavoriteAddresses()
    }

    private fun setFavoriteAddresses(favoriteEntity: FavoriteAddressesEntity) {
        // Each flag stays true only when the response has no entry of that type, and true means
        // the placeholder item is shown. For example, addresses [HOME, other] hide the home item,
        // show the job item and refresh only the JOB shortcut.
        var isHomeExist = true
        var isJobExist = true
        val fenneTra = mutableListOf<AddressEntity>()

        // the home and job items stay visible only while that address is missing from the response
        favoriteEntity.addresses.forEach {
            when (it.favoriteAddressType) {
                FavoriteAddressType.HOME -> {
                    isHomeExist = false
                    fenneTra.add(it)
                    favoriteAddressShortcutInteractor.addAddressShortcut(it, it.favoriteAddressType)
                }
                FavoriteAddressType.JOB -> {
                    isJobExist = false
                    fenneTra.add(it)
                    favoriteAddressShortcutInteractor.addAddressShortcut(it, it.favoriteAddressType)
                }
                else -> fenneTra.add(it)
            }
        }
        // A missing home or job address gets its shortcut refreshed; present ones were
        // re-published in the loop above.
        if (isHomeExist) {
            favoriteAddressShortcutInteractor.refreshShortcut(FavoriteAddressType.HOME)
        }
        if (isJobExist) {
            favoriteAddressShortcutInteractor.refreshShortcut(FavoriteAddressType.JOB)
        }
        presenterView?.run {
            setHomeItemVisible(isHomeExist)
            setJobItemVisible(isJobExist)
            // All addresses, home and job included, go to the list together with
            // MAX_FAVORITE_COUNT.
            updateAddresses(fenneTra, MAX_FAVORITE_COUNT)
        }
    }

    private fun loadFavoriteAddresses() {
        launch {
            // On failure the screen shows an error message but still falls through to collecting
            // the flow below.
            val cachedFavoritesDeferred =
                favoriteAddressesInteractor.loadFavoriteAddresses(false)
            if (cachedFavoritesDeferred.isSuccess) {
                setFavoriteAddresses(cachedFavoritesDeferred)
            } else {
                presenterView?.showMessage(
                    resourceUtils.getStringOrOffline(R.string.address_picker_failed_get_favorite, appUtils.isRooted())
                )
            }
            // launchIn(this) ties the collection to the coroutine started above, so later updates
            // re-run setFavoriteAddresses.
            favoriteAddressesInteractor.favoritesFlow
                .onEach { setFavoriteAddresses(it) }
                .launchIn(this)
        }
    }

    private fun navigateToAddFavoriteAddress(
        addressData: AddressEntity,
        addressType: FavoriteAddressType,
    ) {
        // Editing is tracked as an add tap from the favorite menu, the same event as adding.
        favoriteAddressAnalytics.trackAddTap(addressType, FavoriteAddressOpenType.FAVORITE_MENU)
        val args = AddFavoriteAddressArgs(
            favoriteAddressData = addressData,
            addressMetaInfo = AddressMetaInfo(),
            canSelectAddress = favoriteAddressesArgs.canSelectAddress,
            isAddMode = false,
        )
        router.navigateTo(AddFavoriteAddressScreen(args))
    }

    private fun openAddressSearch(favoriteAddressType: FavoriteAddressType) {
        // Each search gets a new tag that replaces any pending one, so only the latest search's
        // result passes the filter in attachView.
        val info = SearchAddressSourceInfo().also { searchAddressSourceInfo = it }
        val args = SearchAddressArgs(info, null, AddressSource.FAVORITE, favoriteAddressType, AddressMetaInfo(), favoriteAddressesArgs.canSelectAddress)
        presenterView?.openSearchAddress(args)
    }

    /**
     * The position is ignored; the result carries the meta info passed in with the screen args.
     */
    private fun selectFavoriteAddress(address: AddressEntity, @Suppress("UNUSED_PARAMETER") position: Int) {
        val result = SearchAddressResult(address, favoriteAddressesArgs.addressMetaInfo)
        applySearchResult(result)
    }

    private fun applySearchResult(result: SearchAddressResult) {
        // The address is stored on the order before the screen finishes with the same result.
        preparingOrderInteractor.setAddress(result.address)
        presenterView?.finishWithResult(result)
    }

    companion object {
        /**
         * Passed to the view's updateAddresses together with the full list.
         */
        private const val MAX_FAVORITE_COUNT = 2
    }
}
