/*
 * Runs the favorite-addresses screen. On attach it subscribes to the saved favorites, sorts them
 * into home, job and other entries for the view, and listens for address-search results that carry
 * the source token this presenter issued. The first start records screen analytics and may open a
 * search at once. Every start reloads favorites, but that reload only logs or reports an error, so
 * the view is filled from the observed stream. A matching search result leads to the add-favorite
 * screen. setFavoriteAddressesArgs must be called before start or any click, because the lateinit
 * args are read there.
 */
package com.zennomex.feature.address.favorites.presentation.main.presenter

import android.os.Bundle
import com.zennomex.analytics.common.maincontrol.MainControlAnalytics
import com.zennomex.analytics.common.maincontrol.MainControlOpenSource
import com.zennomex.analytics.common.maincontrol.MainControlOpenType
import com.zennomex.core.address.domain.entity.AddressKind
import com.zennomex.core.address.domain.entity.AddressSpec
import com.zennomex.core.address.domain.entity.PlaceObject
import com.zennomex.core.address.domain.meta.AddressMetaInfo
import com.zennomex.core.ui.BasePresenter
import com.zennomex.utils.AppUtils
import app.core.resources.ResourceProvider
import com.github.terrakok.cicerone.Router
import com.zennomex.core.util.rx.subscribeSafe
import com.zennomex.feature.address.favorites.analytics.FavoriteAddressOpenType
import com.zennomex.feature.address.favorites.analytics.FavoriteAddressesAnalytics
import com.zennomex.feature.address.favorites.domain.entity.FavoriteAddressesEntity
import com.zennomex.feature.address.favorites.presentation.AddFavoriteAddressScreen
import com.zennomex.feature.address.favorites.presentation.entity.AddFavoriteAddressArgs
import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressAction
import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesArgs
import com.zennomex.feature.address.favorites.presentation.screen.view.FavoriteAddressesView
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResult
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResultWithSourceInfo
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.zennomex.modules.address.favorites.R
import com.zennomex.modules.address.favorites.domain.interactor.FavoriteAddressesInteractor
import com.zennomex.modules.address.picker.api.domain.interactor.SearchAddressInteractor
import com.zennomex.shared.search.entity.SearchAddressType
import com.evernote.android.state.State
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class FavoriteAddressesPresenterImpl(private val favoriteAddressesInteractor: FavoriteAddressesInteractor, private val searchAddressInteractor: SearchAddressInteractor, private val appUtils: AppUtils, private val resourceUtils: ResourceProvider, private val router: Router, private val favoriteAddressAnalytics: FavoriteAddressesAnalytics, private val mainControlAnalytics: MainControlAnalytics) : BasePresenter<FavoriteAddressesView>(), FavoriteAddressesPresenter {
    /**
     * Assigned only through setFavoriteAddressesArgs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var favoriteAddressesArgs: FavoriteAddressesArgs
    /**
     * Kept across recreation by the State annotation, so screen tracking and the initial add
     * action run once per screen and not on every start.
     */
    @State
    private var isFirstOpening: Boolean = true
    /**
     * Token of the search currently opened from this screen; incoming results are compared with it
     * and it is cleared once one matches. It is volatile because the result stream reads and
     * writes it on its emission thread while openSearchAddress sets it from the caller.
     */
    @State
    @Volatile
    var searchAddressSourceInfo: SearchAddressSourceInfo? = null

    override fun attachView(view: FavoriteAddressesView, bundle: Bundle?) {
        super.attachView(view, bundle)
        // The subscription is registered through doOnSubscribe so it is disposed with the
        // presenter's other work; each emission rebuilds the whole view.
        favoriteAddressesInteractor.observeFavoriteAddresses()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(this::addDisposable)
            .subscribeSafe(this::setFavoriteAddresses, Timber::e)
        // Clearing the token in doOnNext means only the first matching result leads to navigation;
        // later results for the same search fail the filter.
        addDisposable(
            searchAddressInteractor.observeSearchResults()
                // Only results of the search opened from this screen are handled
                .filter { it.searchAddressSourceInfo == searchAddressSourceInfo }
                .doOnNext { searchAddressSourceInfo = null }
                .map(SearchAddressResultWithSourceInfo::searchAddressResult)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSafe(this::onAddressSearchResult, Timber::e)
        )
    }

    private fun loadFavoriteAddresses() {
        // The success branch only logs the count; the view gets its data solely from the stream
        // subscribed in attachView.
        favoriteAddressesInteractor.getFavoriteAddresses(false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(this::addDisposable)
            .subscribe({ favoriteAddressesEntity ->
                Timber.d("Load favorite addresses: " + favoriteAddressesEntity.addresses.size)
            }, { error ->
                Timber.e(error)
                // The failure text takes the app name as its format argument.
                view?.showError(resourceUtils.getString(R.string.fail_load_favorite_addresses, appUtils.getAppName()))
            })
    }

    override fun start() {
        if (isFirstOpening) {
            isFirstOpening = false
            favoriteAddressAnalytics.trackScreen(favoriteAddressesArgs.openType)
            handleAddAction(favoriteAddressesArgs.action)
        }
        // Runs on every start, including returns to this screen.
        loadFavoriteAddresses()
    }

    override fun onFavoriteAddressClick(favoriteAddressData: PlaceObject, position: Int, favoriteAddressSpec: AddressSpec) {
        favoriteAddressAnalytics.trackOpen(favoriteAddressSpec, FavoriteAddressOpenType.FAVORITE_MENU)
        // The clicked place is passed unchanged, keeping its id, unlike places coming back from
        // search.
        router.navigateTo(AddFavoriteAddressScreen(AddFavoriteAddressArgs(favoriteAddressData, AddressMetaInfo(AddressKind.FAVORITE_ADDRESS), favoriteAddressesArgs.isEditable)))
    }

    override fun onAddFavoriteClick(favoriteAddressSpec: AddressSpec) {
        favoriteAddressAnalytics.trackOpen(favoriteAddressSpec, FavoriteAddressOpenType.FAVORITE_MENU)
        // Uses the default isPickUp of false, so the search opens with type NOT_MAIN_SCREEN.
        openSearchAddress(favoriteAddressSpec)
    }

    override fun onCloseClick() {
        mainControlAnalytics.trackOpen(MainControlOpenType.FAVORITE_ADDRESSES, MainControlOpenSource.ON_SCREEN)
        router.back()
    }

    override fun onBackPressed() {
        // Identical to onCloseClick except that the reported open source is the device button.
        mainControlAnalytics.trackOpen(MainControlOpenType.FAVORITE_ADDRESSES, MainControlOpenSource.DEVICE_BUTTON)
        router.back()
    }

    private fun onAddressSearchResult(searchAddressResult: SearchAddressResult) {
        // The found place's id is set to null before it is handed to the add screen.
        val addFavoriteAddressScreen = AddFavoriteAddressScreen(AddFavoriteAddressArgs(searchAddressResult.placeObject.copy(id = null), AddressMetaInfo(AddressKind.FAVORITE_ADDRESS), favoriteAddressesArgs.isEditable))
        // As root, this screen is replaced so that back does not return to the list; otherwise the
        // add screen is pushed on top.
        if (favoriteAddressesArgs.isRoot) {
            router.replace(addFavoriteAddressScreen)
        } else {
            router.navigateTo(addFavoriteAddressScreen)
        }
    }

    private fun handleAddAction(favoriteAddressAction: FavoriteAddressAction) {
        // Any other action maps to null and opens nothing; for example, ADD_JOB gives JOB and
        // opens a search with isPickUp true, that is, type PICK_UP.
        val addressSpec: AddressSpec? = when (favoriteAddressAction) {
            FavoriteAddressAction.ADD_HOME -> AddressSpec.HOME
            FavoriteAddressAction.ADD_JOB -> AddressSpec.JOB
            FavoriteAddressAction.ADD_FAVORITE -> AddressSpec.FAVORITE
            else -> null
        }
        if (addressSpec != null) {
            openSearchAddress(addressSpec, true)
        }
    }

    private fun setFavoriteAddresses(favoriteAddressesEntity: FavoriteAddressesEntity) {
        val arrayList = ArrayList<PlaceObject>()
        var placeObject: PlaceObject? = null
        var placeObject2: PlaceObject? = null
        // A later HOME or JOB entry overwrites an earlier one, and other specs are dropped; for
        // example, [HOME a, FAVORITE b, HOME c] gives home c, job null and favorites [b].
        for (placeObject3 in favoriteAddressesEntity.addresses) {
            when (placeObject3.addressSpec) {
                AddressSpec.HOME -> placeObject = placeObject3
                AddressSpec.JOB -> placeObject2 = placeObject3
                AddressSpec.FAVORITE -> arrayList.add(placeObject3)
                else -> {
                }
            }
        }
        // Null home or job values are still passed, and 0, 1 and 2 are given as fixed positions;
        // nothing happens if no view is attached.
        view?.let { favoriteAddressesView ->
            favoriteAddressesView.showHomeAddress(placeObject, 0)
            favoriteAddressesView.showJobAddress(placeObject2, 1)
            favoriteAddressesView.showFavoriteAddresses(arrayList, 2)
        }
    }

    private fun openSearchAddress(addressSpec: AddressSpec, isPickUp: Boolean = false) {
        // A new token replaces any earlier one, so results are checked only against the latest
        // search.
        val searchAddressSourceInfo = SearchAddressSourceInfo()
        this.searchAddressSourceInfo = searchAddressSourceInfo
        // isPickUp chooses between PICK_UP and NOT_MAIN_SCREEN, and it is forwarded to the search
        // arguments as well.
        val searchAddressArgs = SearchAddressArgs(searchAddressSourceInfo, null, addressSpec, isPickUp, AddressMetaInfo(AddressKind.FAVORITE_ADDRESS), favoriteAddressesArgs.isEditable, if (isPickUp) SearchAddressType.PICK_UP else SearchAddressType.NOT_MAIN_SCREEN)
        view?.openAddressSearch(searchAddressArgs)
    }

    /**
     * Must run before start, which reads the open type and action from these args.
     */
    override fun setFavoriteAddressesArgs(favoriteAddressesArgs: FavoriteAddressesArgs) {
        this.favoriteAddressesArgs = favoriteAddressesArgs
    }
}
