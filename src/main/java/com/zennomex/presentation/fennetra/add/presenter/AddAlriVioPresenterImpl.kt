/*
 * Drives a screen for editing one favorite address, its name, entrance and comment, and for saving
 * it, removing it or selecting it for the current order. Edits change the entity in place and set
 * needSaveAddress, which decides whether the save button, the select button or no action button is
 * shown. Tapping the address opens search with a fresh SearchAddressSourceInfo token, and the
 * subscription made in attachView accepts only the result carrying that token. Saving and removing
 * go through addressInteractor, and either one reloads client info for a HOME address once it
 * succeeds. init must run first because it fills the lateinit fields, and the @State fields are
 * kept across recreation by the generated state saver.
 */
package com.zennomex.presentation.fennetra.add.presenter

import android.os.Bundle
import com.zennomex.R
import com.zennomex.api.entities.ResultIntData
import app.core.resources.ResourceProvider
import com.zennomex.core.ui.BasePresenter
import com.zennomex.domain.address.AddressInteractor
import com.zennomex.domain.searchaddress.SearchAddressInteractor
import com.zennomex.domain.entity.AddressEntity
import com.zennomex.domain.entity.PlaceObject
import com.zennomex.domain.entity.searchaddress.SearchAddressResult
import com.zennomex.domain.entity.searchaddress.SearchAddressSourceInfo
import com.zennomex.domain.client.ClientInfoInteractor
import com.zennomex.domain.order.OrderInteractor
import tgf.core.addresses.entity.AddressKind
import com.zennomex.entity.AddressMetaInfo
import com.zennomex.entity.AddressSpec
import com.zennomex.mapper.AddressMapper
import com.zennomex.navigation.Router2
import com.zennomex.utils.AppUtils
import com.zennomex.utils.disposeSafely
import app.rx.subscribeBy
import com.zennomex.logger.AddressSearchSource
import com.zennomex.logger.alrivio.FavoriteAddressAnalytics
import com.zennomex.presentation.entity.AddFavoriteAddressArgs
import com.zennomex.presentation.entity.SearchAddressArgs
import com.zennomex.presentation.fennetra.add.view.AddFavoriteAddressView
import com.evernote.android.state.State
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Implementation of [AddFavoriteAddressPresenter]
 * @param addressInteractor interactor for saving and removing favorite addresses
 * @param orderInteractor a interactor for updating order addresses
 * @param searchAddressInteractor a interactor for searching address
 * @param router a router for navigation
 * @param appUtils a utilities function for read information about application
 * @param resourceUtils a function for reading resources
 * @param favoriteAddressAnalytics a utilities class for work with logging
 * @param clientInteractor a interactor for get information about client
 */
class AddFavoriteAddressPresenterImpl(
    private val addressInteractor: AddressInteractor,
    private val orderInteractor: OrderInteractor,
    private val searchAddressInteractor: SearchAddressInteractor,
    private val router: Router2,
    private val appUtils: AppUtils,
    private val resourceUtils: ResourceProvider,
    private val favoriteAddressAnalytics: FavoriteAddressAnalytics,
    private val clientInteractor: ClientInfoInteractor
) : BasePresenter<AddFavoriteAddressView>(), AddFavoriteAddressPresenter {
    /**
     * Disposable of a request for save address
     */
    private var saveDisposable: Disposable? = null

    /**
     * Disposable of a request for remove address
     */
    private var removeDisposable: Disposable? = null

    /**
     * A spec of favorite address
     */
    private lateinit var favoriteAddressSpec: AddressSpec

    /**
     * Whether the address has unsaved changes
     */
    private var needSaveAddress: Boolean = false

    /**
     * Information about received result. If null, result already received. Used for check double receiving.
     */
    @State
    @Volatile
    internal var searchAddressSourceInfo: SearchAddressSourceInfo? = null

    /**
     * Favorite address with information about point and name
     */
    @State
    lateinit var addressEntity: AddressEntity

    /**
     * Meta information about address
     */
    @State
    lateinit var addressMetaInfo: AddressMetaInfo

    /**
     * Whether the address can be selected from this screen
     */
    @State
    internal var canSelectAddress = true

    /**
     * Fills every lateinit field from the arguments, so it must run before onViewReady or any
     * click handler reads them. favoriteAddressSpec is copied once here and is not changed by
     * later search results, so analytics and the HOME check keep using the spec the screen opened
     * with.
     */
    override fun init(addFavoriteAddressArgs: AddFavoriteAddressArgs) {
        addressEntity = addFavoriteAddressArgs.favoriteAddressData
        addressMetaInfo = addFavoriteAddressArgs.addressMetaInfo
        canSelectAddress = addFavoriteAddressArgs.canSelectAddress
        favoriteAddressSpec = addFavoriteAddressArgs.favoriteAddressData.addressSpec
    }

    override fun attachView(view: AddFavoriteAddressView, restored: Bundle?) {
        super.attachView(view, restored)
        // A result passes only if its source info equals the pending token. The token is then
        // cleared to null, so a second delivery for the same search no longer matches and is not
        // applied twice.
        addDisposable(
            searchAddressInteractor.observeSearchAddressResults()
                .filter { it.searchAddressSourceInfo == searchAddressSourceInfo }
                .doOnNext { searchAddressSourceInfo = null }
                .map { it.searchAddressResult }
                .subscribeOn(Schedulers.a())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(this::onAddressSearchResult) { Timber.e(it) })
    }

    /**
     * Shows the current entity and treats it as unchanged, so the buttons depend only on whether
     * it has an id and on canSelectAddress.
     */
    override fun onViewReady() {
        view?.showAddress(addressEntity)
        needSaveAddress = false
        updateActionButtonsState()
    }

    override fun showRemoveButton() {
        view?.setRemoveButtonVisible(visible = true)
    }

    /**
     * Only a different value counts as an edit, so sending the same text again does not mark the
     * address as unsaved.
     */
    override fun onAddressNameChanged(addressName: String) {
        if (addressEntity.addressName != addressName) {
            addressEntity.addressName = addressName
            needSaveAddress = true
            updateActionButtonsState()
        }
    }

    override fun onEntranceChanged(addressEntrance: String) {
        if (addressEntity.entrance != addressEntrance) {
            addressEntity.entrance = addressEntrance
            needSaveAddress = true
            updateActionButtonsState()
        }
    }

    override fun onCommentChanged(addressComment: String) {
        if (addressEntity.comment != addressComment) {
            addressEntity.comment = addressComment
            needSaveAddress = true
            updateActionButtonsState()
        }
    }

    override fun onBackClick() {
        router.exit()
    }

    /**
     * A new token is made on each tap, so a result from an earlier search no longer matches the
     * filter in attachView.
     */
    override fun onAddressClick() {
        val searchAddressSourceInfo = SearchAddressSourceInfo()
        this.searchAddressSourceInfo = searchAddressSourceInfo
        val searchAddressArgs = SearchAddressArgs(
            searchAddressSourceInfo = searchAddressSourceInfo,
            rawAddress = AddressMapper.toPlaceObject(addressEntity),
            searchScreenType = addressEntity.addressSpec,
            addressMetaInfo = addressMetaInfo,
            canSelectAddress = canSelectAddress,
            addressSearchSource = AddressSearchSource.NOT_MAIN_SCREEN,
            showAddToFavoritesCheckbox = true
        )
        view?.openAddressSearch(args = searchAddressArgs)
    }

    /**
     * An address with no id (null or blank), or one with unsaved edits, gets the save button;
     * otherwise the select button appears if canSelectAddress is set, and the action button is
     * hidden if not. For example, id "42" with no edits and canSelectAddress false hides the
     * button.
     */
    private fun updateActionButtonsState() {
        Timber.d("Update action buttons state. Has address id: ${addressEntity.id}. Need save address: $needSaveAddress")
        view?.let { view ->
            if (addressEntity.id.isNullOrBlank() || needSaveAddress) {
                view.setActionButtonVisible(visible = true)
                view.showSaveButton(animate = false)
            } else if (canSelectAddress) {
                view.setActionButtonVisible(visible = true)
                view.showSelectButton(animate = false)
            } else {
                view.setActionButtonVisible(visible = false)
            }
        }
    }

    /**
     * A blank id means the address was never saved, so there is nothing to remove and the screen
     * just exits. Otherwise the view asks for confirmation, which continues in onRemoveConfirmed.
     */
    override fun onRemoveClick() {
        addressEntity.id
            .let { favoriteId ->
                if (!favoriteId.isNullOrBlank()) {
                    view?.showRemoveConfirmation(favoriteId)
                } else {
                    router.exit()
                }
            }
    }

    override fun onSaveClick() {
        Timber.d("Save favorite address: $addressEntity")
        // Any earlier save still in flight is disposed first, so repeated taps do not run parallel
        // saves. The first lambda checks that formattedAddress is not blank, and the last callback
        // shows the unknown_address message.
        saveDisposable.disposeSafely()
        saveDisposable = Single.just(addressEntity)
            .a { !it.formattedAddress.isBlank() }
            .a { addressInteractor.saveFavoriteAddress(addressData = it).e() }
            .b(Schedulers.b())
            .a(AndroidSchedulers.mainThread())
            .a { disposable ->
                addDisposable(disposable)
                // The subscription is also registered with addDisposable, then the keyboard is
                // hidden and progress is shown while the request runs.
                view?.let {
                    it.hideKeyboard()
                    it.setProgressVisible(visible = true)
                }
            }
            .b { view?.setProgressVisible(visible = false) }
            .b { loadClientInfoIfHome(it.isSuccessful) }
            .a({ saveFavoriteResultData ->
                Timber.d("Save favorite address result: $saveFavoriteResultData")
                view?.setProgressVisible(visible = false)
                // The returned favoriteId becomes the entity id, so the entity now counts as saved
                // for updateActionButtonsState and for removal.
                if (saveFavoriteResultData.isSuccessful) {
                    favoriteAddressAnalytics.logFavoriteAddressSaved(favoriteAddressSpec)
                    addressEntity.id = saveFavoriteResultData.favoriteId
                    needSaveAddress = false
                    view?.let { view ->
                        view.showAddress(addressEntity)
                        view.setRemoveButtonVisible(visible = true)
                        if (canSelectAddress) {
                            view.setActionButtonVisible(visible = true)
                            view.showSelectButton(animate = true)
                        } else {
                            view.setActionButtonVisible(visible = false)
                        }
                    }
                } else {
                    // A failed result shows the plain message, while a thrown error at the error
                    // callback shows the same string formatted with support info.
                    view?.showError(resourceUtils.getString(R.string.fail_save_favorite_address))
                }
            }, { throwable ->
                Timber.e(throwable)
                view?.let {
                    it.setProgressVisible(visible = false)
                    it.showError(resourceUtils.getFormattedString(R.string.fail_save_favorite_address, appUtils.getSupportInfo()))
                }
            }, {
                view?.let {
                    it.setProgressVisible(visible = false)
                    it.showError(resourceUtils.getString(R.string.unknown_address))
                }
            })
    }

    /**
     * Load information about client, if home address is changed
     * @param isSavedSuccess whether the address change was saved
     */
    private fun loadClientInfoIfHome(isSavedSuccess: Boolean) {
        // Only a HOME address whose change succeeded forces a client info reload; any other spec,
        // or a failed save, skips it.
        if (favoriteAddressSpec == AddressSpec.HOME && isSavedSuccess) {
            clientInteractor.loadClientInfo(isForce = true)
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread())
                .a({ Timber.d("Client info loaded") },
                    { throwable -> Timber.e(throwable) })
        }
    }


    override fun onSelectClick() {
        // A pick-up address is set with setPickUpAddress; any other kind is set as the destination
        // and also reported through onPlaceSelected. The result, built from the entity and
        // addressMetaInfo, is then published to search result listeners.
        Single.just(addressMetaInfo)
            .a { metaInfoValue: AddressMetaInfo ->
                val rawAddress: PlaceObject = AddressMapper.toPlaceObject(addressEntity)
                val result = SearchAddressResult(rawAddress, metaInfoValue)
                if (metaInfoValue.addressKind == AddressKind.PICK_UP_ADDRESS) {
                    orderInteractor.setPickUpAddress(rawAddress)
                        .a(Single.just(result))
                } else {
                    orderInteractor.setDestinationAddress(rawAddress)
                        .c { searchAddressInteractor.onPlaceSelected(rawAddress) }
                        .f { result }
                }
            }
            .b(Schedulers.b())
            .a(
                { searchAddressResult: SearchAddressResult ->
                    Timber.d("Address selection is finished")
                    searchAddressInteractor.publishSearchAddressResult(searchAddressResult)
                }
            ) { throwable: Throwable? ->
                Timber.e(throwable)
            }
        // The view is closed right after the chain is started, not after it finishes.
        view?.close()
    }

    /**
     * Replace address with result from search, keeping its name and id
     * @param searchAddressResult a result from search window with point and metadata information
     */
    private fun onAddressSearchResult(searchAddressResult: SearchAddressResult) {
        // The entity is rebuilt from the search result's place, but the user's name and the
        // existing id are kept, so the address keeps its label and stays tied to the same
        // favorite.
        with(addressEntity) {
            val name = addressName
            val id = this.id
            addressEntity = AddressEntity(rawAddress = searchAddressResult.placeObject)
            addressEntity.addressName = name
            addressEntity.id = id
        }
        view?.showAddress(addressEntity)
        // A new place is an unsaved change, so the save button is shown.
        needSaveAddress = true
        updateActionButtonsState()
    }

    override fun onRemoveConfirmed(favoriteAddressId: String) {
        // Any earlier remove still in flight is disposed first. A successful remove exits the
        // screen, while a failed result or a thrown error shows the message with support info. The
        // lambda in the middle passes the success flag to the HOME client info reload.
        removeDisposable.disposeSafely()
        removeDisposable = addressInteractor.removeFavoriteAddress(addressId = favoriteAddressId)
            .b(Schedulers.b())
            .a(AndroidSchedulers.mainThread())
            .c { loadClientInfoIfHome(it.isSuccessful) }
            .a(
                { saveFavoriteResultData: ResultIntData ->
                    if (!saveFavoriteResultData.isSuccessful) {
                        view?.showError(
                            resourceUtils.getFormattedString(R.string.fail_remove_favorite_address, appUtils.getSupportInfo())
                        )
                    } else {
                        router.exit()
                    }
                }
            ) { throwable: Throwable? ->
                Timber.e(throwable)
                view?.showError(resourceUtils.getFormattedString(R.string.fail_remove_favorite_address, appUtils.getSupportInfo()))
            }.also { addDisposable(it) }
    }

}
