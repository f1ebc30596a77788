/*
 * Presenter for the favorite addresses screen: it splits the address stream from AddressInteractor
 * into home, job and favorite slots for the view, and turns user actions into search, edit, add or
 * back navigation. attachView subscribes to both the address stream and the search results. onShow
 * then runs the one-time analytics and the optional add flow, and starts a reload. A search
 * started here stores a fresh SearchAddressSourceInfo, and only a result carrying that object is
 * handled, after which the marker is cleared. setArguments must run before onShow or any
 * navigation, because those read the lateinit arguments.
 */
package com.zennomex.presentation.fennetra.main.presenter

import android.os.Bundle
import com.zennomex.R
import com.zennomex.abtest.AbTestUtils
import com.zennomex.abtesting.ABTest
import com.zennomex.core.feature.FeatureUtils
import com.zennomex.core.resources.ResourceUtils
import com.zennomex.core.ui.BasePresenter
import app.feature.toggle.FeatureToggle
import com.zennomex.domain.address.AddressInteractor
import com.zennomex.domain.searchaddress.SearchAddressInteractor
import com.zennomex.domain.entity.AddressEntity
import com.zennomex.domain.entity.searchaddress.SearchAddressResult
import com.zennomex.domain.entity.searchaddress.SearchAddressResultWithSourceInfo
import com.zennomex.domain.entity.searchaddress.SearchAddressSourceInfo
import com.zennomex.entity.AddFavoriteType
import tgf.core.addresses.entity.AddressKind
import com.zennomex.entity.AddressMetaInfo
import com.zennomex.entity.AddressSpec
import com.zennomex.navigation.Router2
import com.zennomex.utils.AppUtils
import com.zennomex.utils.rx.subscribeHelper
import com.zennomex.logger.AddressSearchSource
import com.zennomex.logger.alrivio.FavoriteAddressAnalytics
import com.zennomex.logger.maincontrol.MainControlAnalytics
import com.zennomex.logger.maincontrol.MainControlOpenSource
import com.zennomex.logger.maincontrol.MainControlOpenType
import com.zennomex.presentation.AddFavoriteAddressScreen
import com.zennomex.presentation.entity.AddFavoriteAddressArgs
import com.zennomex.presentation.entity.FavoriteAddressesArgs
import com.zennomex.presentation.entity.SearchAddressArgs
import com.zennomex.presentation.fennetra.main.view.FavoriteAddressesView
import com.evernote.android.state.State
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Реализация FavoriteAddressesPresenter.
 *
 * @see FavoriteAddressesPresenter
 */
class FavoriteAddressesPresenterImpl(
  private val addressInteractor: AddressInteractor,
  private val searchAddressInteractor: SearchAddressInteractor,
  private val appUtils: AppUtils,
  private val resourceUtils: ResourceUtils,
  private val router: Router2,
  private val abTest: ABTest,
  private val favoriteAddressAnalytics: FavoriteAddressAnalytics,
  private val featureToggle: FeatureToggle,
  private val mainControlAnalytics: MainControlAnalytics
) : BasePresenter<FavoriteAddressesView>(), FavoriteAddressesPresenter {

  /**
   * Set only by setArguments; reading it before that throws UninitializedPropertyAccessException.
   */
  private lateinit var favoriteAddressesArgs: FavoriteAddressesArgs

  /**
   * Marks the search this presenter is waiting on; it is kept in saved state so a result that
   * arrives after recreation is still matched, and it is volatile because the result chain reads
   * and resets it before switching to the main thread.
   */
  @field:State
  @Volatile
  var searchAddressSourceInfo: SearchAddressSourceInfo? = null

  /**
   * Kept in saved state so the open analytics and the add flow in onShow run once, not again after
   * recreation.
   */
  @field:State var isFirstOpening = true

  override fun setArguments(favoriteAddressesArgs: FavoriteAddressesArgs) {
    this.favoriteAddressesArgs = favoriteAddressesArgs
  }

  override fun onShow() {
    if (isFirstOpening) {
      isFirstOpening = false
      favoriteAddressAnalytics.logOpen(favoriteAddressesArgs.openType)
      // When the screen was opened to add a home, job or favorite address, the search screen opens
      // right away.
      addFavoriteByType(favoriteAddressesArgs.navigationStrategy)
    }
    // Under the new favorites experiment with the feature enabled, the home slot is first shown
    // empty at position 0 until addresses arrive.
    if (AbTestUtils.isNewFavoritesEnabled(abTest) && FeatureUtils.isEnabled(featureToggle)) {
      view?.showHomeAddressV2(null, 0)
    }
    // Runs on every show; this call's result is only logged, and the view is filled by the
    // addresses stream subscribed in attachView.
    loadFavoriteAddresses()
  }

  private fun addFavoriteByType(type: AddFavoriteType) {
    // Any other navigation strategy maps to null, so no search is opened.
    val spec = when (type) {
      AddFavoriteType.ADD_HOME -> AddressSpec.HOME
      AddFavoriteType.ADD_JOB -> AddressSpec.JOB
      AddFavoriteType.ADD_FAVORITE -> AddressSpec.FAVORITE
      else -> null
    }
    spec?.let { openSearchAddress(it, true) }
  }

  private fun openSearchAddress(
    spec: AddressSpec, isAddFavoriteMode: Boolean = false,
  ) {
    // Each search gets a new source info that replaces any earlier one, so only the result tagged
    // with this object gets past the filter in attachView.
    val info = SearchAddressSourceInfo()
    searchAddressSourceInfo = info
    val searchAddressArgs = SearchAddressArgs(
      sourceInfo = info,
      hintRes = null,
      addressSpec = spec,
      isAddFavoriteMode = isAddFavoriteMode,
      addressMetaInfo = AddressMetaInfo(AddressKind.FAVORITE_ADDRESS),
      canSelectAddressInMap = favoriteAddressesArgs.canSelectAddress,
      searchSource = if (isAddFavoriteMode) AddressSearchSource.PICK_UP else AddressSearchSource.NOT_MAIN_SCREEN
    )
    view?.openSearch(searchAddressArgs)
  }

  private fun loadFavoriteAddresses() {
    // The subscription is registered through addDisposable; on failure the view shows an error
    // naming the current city.
    addressInteractor.getAddresses(false)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnSubscribe(::addDisposable)
      .subscribe(
        { addresses -> Timber.d("Load favorite addresses: " + addresses.size) },
        { e ->
          Timber.e(e)
          view?.showError(
            resourceUtils.getString(
              R.string.fail_load_favorite_addresses, appUtils.getCityName()
            )
          )
        }
      )
  }

  override fun attachView(view: FavoriteAddressesView, state: Bundle?) {
    super.attachView(view, state)
    addressInteractor.addresses
      .subscribeOn(Schedulers.computation())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnSubscribe(::addDisposable)
      .subscribeHelper(::setFavoriteAddresses, Timber::e)

    // Passes only results whose source info equals the pending one, then clears the marker so the
    // same search is not handled twice.
    searchAddressInteractor.searchResults
      .filter { it.searchAddressSourceInfo == searchAddressSourceInfo }
      .doOnNext { searchAddressSourceInfo = null }
      .map(SearchAddressResultWithSourceInfo::searchAddressResult)
      .subscribeOn(Schedulers.computation())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeHelper(::onAddressSearchResult, Timber::e)
      .let(::addDisposable)
  }

  /**
   * A later HOME or JOB entry overwrites an earlier one, favorites keep input order, and other
   * specs are dropped; for example [HOME a, FAVORITE b, HOME c] gives home c, no job and favorites
   * [b].
   */
  private fun setFavoriteAddresses(addresses: List<AddressEntity>) {
    var home: AddressEntity? = null
    var job: AddressEntity? = null
    val favorites = mutableListOf<AddressEntity>()

    addresses.forEach { address ->
      when (address.addressSpec) {
        AddressSpec.HOME -> home = address
        AddressSpec.JOB -> job = address
        AddressSpec.FAVORITE -> favorites.add(address)
        else -> {
        }
      }
    }

    // Positions 0, 1 and 2 fix the order home, job, favorites, and a missing home or job is passed
    // as null.
    view?.run {
      if (AbTestUtils.isNewFavoritesEnabled(abTest) && FeatureUtils.isEnabled(featureToggle)) {
        showHomeAddressV2(home, 0)
      } else {
        showHomeAddress(home, 0)
      }
      showJobAddress(job, 1)
      showFavoriteAddresses(favorites, 2)
    }
  }

  /**
   * Differs from onMenuDeviceButtonClick only in the open source logged before going back.
   */
  override fun onMenuOnScreenClick() {
    mainControlAnalytics.logOpen(MainControlOpenType.FAVORITE_ADDRESSES, MainControlOpenSource.ON_SCREEN)
    router.back()
  }

  override fun onMenuDeviceButtonClick() {
    mainControlAnalytics.logOpen(MainControlOpenType.FAVORITE_ADDRESSES, MainControlOpenSource.DEVICE_BUTTON)
    router.back()
  }

  /**
   * Opens the search in non-add mode, so the search is logged with the NOT_MAIN_SCREEN source.
   */
  override fun onEditFavoriteAddress(favoriteAddressSpec: AddressSpec) {
    favoriteAddressAnalytics.logFavoriteOpen(favoriteAddressSpec, com.zennomex.logger.alrivio.FavoriteAddressOpenType.FAVORITE_MENU)
    openSearchAddress(favoriteAddressSpec)
  }

  /**
   * Unlike onEditFavoriteAddress, this skips the search and goes straight to the add-favorite
   * screen with the existing entity.
   */
  override fun onEditFavoriteAddressClick(
    favoriteAddressData: AddressEntity,
    position: Int,
    favoriteAddressSpec: AddressSpec,
  ) {
    favoriteAddressAnalytics.logFavoriteOpen(favoriteAddressSpec, com.zennomex.logger.alrivio.FavoriteAddressOpenType.FAVORITE_MENU)
    val addFavoriteAddressArgs = AddFavoriteAddressArgs(
      addressEntity = favoriteAddressData,
      addressMetaInfo = AddressMetaInfo(AddressKind.FAVORITE_ADDRESS),
      canSelectAddressInMap = favoriteAddressesArgs.canSelectAddress
    )
    router.navigateTo(AddFavoriteAddressScreen(addFavoriteAddressArgs))
  }

  private fun onAddressSearchResult(result: SearchAddressResult) {
    // Builds a new entity from the picked place with addressName set to null.
    val addressEntity = AddressEntity(result.placeObject)
      .apply { addressName = null }
    val addFavoriteAddressArgs = AddFavoriteAddressArgs(
      addressEntity = addressEntity,
      addressMetaInfo = AddressMetaInfo(AddressKind.FAVORITE_ADDRESS),
      canSelectAddressInMap = favoriteAddressesArgs.canSelectAddress
    )
    // With canNavigate set, the add screen replaces the current screen instead of being pushed on
    // top of it.
    if (favoriteAddressesArgs.canNavigate) {
      router.replaceScreen(AddFavoriteAddressScreen(addFavoriteAddressArgs))
    } else {
      router.navigateTo(AddFavoriteAddressScreen(addFavoriteAddressArgs))
    }
  }

}
