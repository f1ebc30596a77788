/*
 * Drives a screen that adds, edits, saves, removes or selects one favorite address, held in
 * address and changed only by replacing it with copies. showAddFavoriteAddress must run before the
 * other methods, since it fills the lateinit fields they read. Edits set needSaveAddress, which
 * updateActionButtons turns into the action panel's state. Saving and removal run as launched jobs
 * guarded against overlap. A search round trip starts in close, which stores a fresh source token.
 * The attachView subscription accepts only results carrying that token and merges them into
 * address.
 */
package com.zennomex.feature.address.favorites.presentation.add.presenter

import app.places.OriginType as AddressSource2
import app.places.AddressType as FavoriteAddressType
import app.core.di.FavoriteAddressAnalytics
import android.os.Bundle
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.feature.address.favorites.presentation.entity.AddFavoriteAddressArgs
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressResult
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.evernote.android.state.State
import order.address.RemoveConfirmDialogParams
import app.di.settings.FavoriteAddressesInteractor
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.Logger
import app.core.mvp.BasePresenter
import app.navigation.GlobalResultRouter
import app.inappnotification.factory.AppNotificationFactory
import app.order.preparing.PreparingOrderPresenter
import app.addresspicker4.AddressPickerEvents
import app.favorites.FavoriteAddressView as AddFavoriteAddressPresenter
import res.StringRes
import rx.subscribeNext
import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.entity.AddressKind
import tgf.core.addresses.meta.AddressMetaInfo
import tgf.feature.inappnotification.AppNotificationController
import app.core.resources.ResourceProvider
import app.core.resources.SchedulerProvider
import alrivio.screen.FavoriteAddressView
import kotlin.jvm.Volatile

class AddFavoriteAddressPresenterImpl(
    private val favoriteAddressesInteractor: FavoriteAddressesInteractor,
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val searchAddressInteractor: AddressPickerEvents,
    private val router: GlobalResultRouter,
    private val resourceUtils: ResourceProvider,
    private val favoriteAddressAnalytics: FavoriteAddressAnalytics,
    private val appScheduler: SchedulerProvider,
    private val appNotificationController: AppNotificationController,
    private val appNotificationBuilder: AppNotificationFactory
) : BasePresenter<FavoriteAddressView>(), AddFavoriteAddressPresenter {

    companion object {
        private const val TAG_INFO_ADDRESS_LOCKED_DIALOG = "tag_info_address_locked_dialog"
    }

    /**
     * Persisted by the generated StateSaver. Each edit replaces the whole object rather than
     * mutating it.
     */
    @State
    @Volatile
    lateinit var address: AddressEntity

    /**
     * Kept so that hideLoading and openFavoriteAddress can ignore a repeated tap while a request
     * is still running.
     */
    private var saveAddressJob: Job? = null
    private var removeAddressJob: Job? = null
    private lateinit var favoriteAddressType: FavoriteAddressType

    @State
    @Volatile
    lateinit var addressMetaInfo: AddressMetaInfo

    @State
    var canSelectAddress = true

    @State
    var addAddressMode = true

    @State
    @Volatile
    var searchAddressSourceInfo: SearchAddressSourceInfo? = null

    private var needSaveAddress = false


    override fun attachView(view: FavoriteAddressView, savedState: Bundle?) {
        super.attachView(view, savedState)

        // Results from the picker pass only if their source info equals the token set in close.
        // The field is then cleared, so later results carrying the same token are dropped. Work
        // runs on the io scheduler and the result is delivered on the main thread.
        val subscription = searchAddressInteractor.getSearchResultsWithSource()
            .filter { it.searchAddressSourceInfo == searchAddressSourceInfo }
            .doOnNext {
                searchAddressSourceInfo = null
            }
            .map { it.result }
            .subscribeOn(appScheduler.ioScheduler())
            .observeOn(appScheduler.mainThreadScheduler())
            .subscribeNext(
                { onAddressSearchResult(it) },
                { Logger.e(it) }
            )

        // Registered with the base presenter so the subscription is disposed together with its
        // other disposables.
        addDisposable(subscription)
    }

    override fun start() {
        // Reads address directly, so showAddFavoriteAddress must already have set it.
        presenterView?.showAddress(address)
        updateActionButtons()
    }

    override fun setAddressName(addressName: String) {
        // The presenter is marked dirty only on a real change. Typing the same name again leaves
        // needSaveAddress and the buttons as they are.
        if (address.details.name != addressName) {
            address = address.copy(
                details = address.details.copy(
                    name = addressName
                )
            )
            needSaveAddress = true
            updateActionButtons()
        }
    }

    override fun setAddressEntrance(addressEntrance: String) {
        if (address.details.enter != addressEntrance) {
            address = address.copy(
                details = address.details.copy(
                    enter = addressEntrance
                )
            )
            needSaveAddress = true
            updateActionButtons()
        }
    }

    override fun setAddressComment(addressComment: String) {
        // orEmpty makes a null note equal to "", so clearing an empty comment field does not mark
        // the address as changed.
        if (address.note.orEmpty() != addressComment) {
            address = address.copy(note = addressComment)
            needSaveAddress = true
            updateActionButtons()
        }
    }

    override fun goBack() {
        presenterView?.setDoneItemVisible(true)
    }

    override fun hideKeyboard() {
        // Records that the delete popup was shown, tagged with the address's favorite type.
        favoriteAddressAnalytics.trackPopupShown(
            "delete",
            address.favoriteAddressType
        )
    }

    override fun showLoading() {
        // A not-yet-saved address has nothing to delete on the server, so the screen just closes.
        // Otherwise the view asks for confirmation with that id, and the tap is tracked.
        val favoriteAddressId = address.favoriteAddressId
        // -1 marks an address that has not been saved yet
        if (favoriteAddressId == -1L) {
            router.exit()
        } else {
            presenterView?.confirmRemoveAddress(favoriteAddressId)
            favoriteAddressAnalytics.trackDeleteTap(address.favoriteAddressType)
        }
    }

    override fun hideLoading() {
        Logger.d("Save favorite address: $address")

        // Returns while an earlier save is still active, so a double tap sends only one request.
        if (saveAddressJob?.isActive == true) {
            return
        }

        // Guards both an uninitialized address and one whose full text is null or empty. Loading
        // is turned off and an error message is shown instead of saving.
        if (!::address.isInitialized || address.getFullText().isNullOrEmpty()) {
            presenterView?.run {
                setLoading(false)
                showMessage(resourceUtils.getString(StringRes.addressEmptyError))
            }
            return
        }

        // The keyboard is hidden and loading is shown before the suspending save; loading is
        // turned off again whether or not the save succeeded.
        saveAddressJob = launch {
            presenterView?.hideKeyboard()
            presenterView?.setLoading(true)
            val favoriteAddressResponse = favoriteAddressesInteractor.saveFavoriteAddress(address)
            presenterView?.setLoading(false)
            if (favoriteAddressResponse?.isOk == true) {
                favoriteAddressAnalytics.trackAddCompleted(favoriteAddressType)
                // The id returned by the server replaces the stored one, so a later delete in
                // showLoading uses it instead of -1.
                address = address.copy(
                    favoriteAddressId = favoriteAddressResponse.favoriteAddressId
                )
                needSaveAddress = false
                presenterView?.run {
                    showAddress(this@AddFavoriteAddressPresenterImpl.address)
                    setDoneItemVisible(true)
                    // After a successful save, the select button appears only if this screen may
                    // select addresses. Otherwise the whole panel is hidden.
                    if (canSelectAddress) {
                        setActionPanelVisible(true)
                        setSelectButtonVisible(true)
                    } else {
                        setActionPanelVisible(false)
                    }
                }
            } else {
                presenterView?.showMessage(
                    resourceUtils.getString(StringRes.saveAddressError)
                )
            }
        }
    }

    override fun close() {
        // A new token for each search, so the filter in attachView only accepts results that
        // answer this particular request.
        val sourceInfo = SearchAddressSourceInfo()
        searchAddressSourceInfo = sourceInfo
        presenterView?.openSearchAddress(
            SearchAddressArgs(
                searchAddressSourceInfo = sourceInfo,
                address = address,
                addressSpec = AddressSource2.FAVORITE,
                addFavoriteAddressType = address.favoriteAddressType,
                addressMetaInfo = addressMetaInfo,
                canSelectAddress = canSelectAddress,
                needStartSearchOnStart = true
            )
        )
    }

    override fun showSuccess() {
        // Uses the null-safe getter, so calling this before address is set skips selection but
        // still finishes the screen.
        val address = getAddressOrNull()
        if (address != null) {
            // Pick-up addresses replace the order's address through setAddress. Other kinds are
            // added to the order and also marked selected in the picker. Both paths then broadcast
            // the result with its metadata.
            if (addressMetaInfo.addressKind == AddressKind.PICK_UP_ADDRESS) {
                preparingOrderInteractor.setAddress(address)
            } else {
                preparingOrderInteractor.addAddress(address)
                searchAddressInteractor.selectAddress(address)
            }
            searchAddressInteractor.sendSearchResult(
                SearchAddressResult(
                    address,
                    addressMetaInfo
                )
            )
        }
        presenterView?.finishWithResult()
    }

    override fun showEmptyState() {
        // Runs the same save path as hideLoading, including its empty-address and in-progress
        // guards.
        hideLoading()
    }

    override fun showError() {
        router.exit()
    }

    override fun showAddFavoriteAddress(addFavoriteAddressArgs: AddFavoriteAddressArgs) {
        this.address = addFavoriteAddressArgs.favoriteAddressData
        this.addressMetaInfo = addFavoriteAddressArgs.addressMetaInfo
        this.canSelectAddress = addFavoriteAddressArgs.canSelectAddress
        this.favoriteAddressType = addFavoriteAddressArgs.favoriteAddressData.favoriteAddressType
        this.addAddressMode = addFavoriteAddressArgs.isAddMode
        // In add mode the address starts out unsaved, so the first updateActionButtons shows the
        // save state rather than the select button.
        this.needSaveAddress = addAddressMode
    }

    override fun openFavoriteAddress(favoriteAddressId: Long) {
        // Ignores a new removal while one is still running.
        if (removeAddressJob?.isActive == true) {
            return
        }

        removeAddressJob = launch {
            val result = favoriteAddressesInteractor.removeFavoriteAddress(favoriteAddressId)
            // On success the screen closes. A failed or null result shows an error notification
            // and keeps the screen open.
            if (result?.isOk == true) {
                router.exit()
            } else {
                appNotificationController.showNotification(
                    appNotificationBuilder
                        .createError(resourceUtils.getString(StringRes.removeAddressError))
                )
            }
        }
    }

    override fun removeFavoriteAddress(favoriteAddressId: Long) {
        // Only shows the confirmation dialog; the actual removal happens in openFavoriteAddress.
        presenterView?.showRemoveConfirmDialog(
            RemoveConfirmDialogParams(
                title = resourceUtils.getString(StringRes.removeAddressTitle),
                isBoldDescription = false,
                description = resourceUtils.getString(StringRes.removeAddressDescription),
                okText = resourceUtils.getString(StringRes.removeAddressConfirm),
                cancelText = resourceUtils.getString(StringRes.removeAddressCancel),
                positiveButtonStyle = ButtonComponent.ButtonType.PRIMARY,
                negativeButtonStyle = ButtonComponent.ButtonType.SECONDARY
            )
        )
    }

    override fun dismissDialog(dialogTag: String?) {
        // Maps each known dialog tag to its analytics action. A null or unknown tag does nothing.
        when (dialogTag) {
            "tag_remove_favorite_address_confirm_dialog" -> {
                favoriteAddressAnalytics.trackPopupAction(
                    "delete",
                    "delete",
                    address.favoriteAddressType
                )
            }
            "tag_edit_favorite_address_confirm_dialog" -> {
                favoriteAddressAnalytics.trackPopupAction(
                    "save",
                    "save",
                    address.favoriteAddressType
                )
            }
            TAG_INFO_ADDRESS_LOCKED_DIALOG -> {
                favoriteAddressAnalytics.trackPopupAction(
                    "info",
                    "done",
                    address.favoriteAddressType
                )
            }
        }
    }

    private fun onAddressSearchResult(searchAddressResult: SearchAddressResult) {
        // The user's chosen name and the stored favorite id are kept, while everything else comes
        // from the search result. For example, a saved "Home" with id 42 picking a new street
        // stays "Home" with id 42.
        val name = address.details.name
        val id = address.favoriteAddressId
        this.address = searchAddressResult.address.copy(
            details = searchAddressResult.address.details.copy(
                name = name
            ),
            favoriteAddressId = id
        )
        presenterView?.showAddress(address)
        needSaveAddress = true
        updateActionButtons()
    }

    /**
     * Unsaved changes take priority over selection. Dirty: the panel is shown without the select
     * button. Clean and selectable: the panel is shown without the save button. Otherwise the
     * panel is hidden.
     */
    private fun updateActionButtons() {
        Logger.d("Update action buttons state. Has address id: ${address.favoriteAddressId}. " +
                "Need save address: $needSaveAddress")

        // Without an attached view there is nothing to update, so the call only logs.
        val presenterView = this.presenterView ?: return

        when {
            needSaveAddress -> {
                presenterView.setActionPanelVisible(true)
                presenterView.setSelectButtonVisible(false)
            }
            canSelectAddress -> {
                presenterView.setActionPanelVisible(true)
                presenterView.setSaveButtonVisible(false)
            }
            else -> {
                presenterView.setActionPanelVisible(false)
            }
        }
    }

    /**
     * Returns null instead of letting a read of the uninitialized lateinit property throw.
     */
    private fun getAddressOrNull(): AddressEntity? = if (::address.isInitialized) address else null
}
