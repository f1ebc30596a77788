/*
 * Drives the screen's loading. On attach it either shows a given weblink directly or asks the
 * interactor for a URL built from page id, promo and coordinates, then hands that URL to the view.
 * Only values passed to the setters before onAttach affect that first load. The failedToLoad flag
 * is kept across recreation and records either an interactor error or a failed page load, so later
 * page and URL callbacks keep showing the error. A location request stores a callback until
 * invokeLocationCallback runs it or clearLocationCallback drops it.
 */
package com.zennomex.presentation.deliveryclub.presenter

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.os.Bundle
import tgf.core.common.map.LatLng
import com.zennomex.core.ui.BasePresenter
import com.zennomex.utils.AppUtils
import com.zennomex.logger.analytics.DeliveryClubAnalytics
import com.zennomex.presentation.deliveryclub.view.DeliveryClubView
import com.zennomex.domain.deliveryclub.DeliveryClubInteractor
import app.core.ui.ViewState
import com.evernote.android.state.State
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DeliveryClubPresenterImpl(
    private val deliveryClubAnalytics: DeliveryClubAnalytics,
    private val appUtils: AppUtils,
    private val deliveryClubInteractor: DeliveryClubInteractor,
) : BasePresenter<DeliveryClubView>(), DeliveryClubPresenter {

    private var promo: String? = null
    private var pageId: String? = null
    private var coordinates: LatLng? = null
    private var weblink: String? = null

    /**
     * Set only while a permission request is pending; invoking it does not clear it, so only
     * clearLocationCallback resets it.
     */
    private var locationGrantedCallback: (() -> Unit)? = null

    /**
     * Saved to the Bundle by the StateSaver. It becomes true when the interactor or the page load
     * fails, and only loadDeliveryClub resets it.
     */
    @field:State
    var failedToLoad: Boolean = false

    private fun close() {
        deliveryClubAnalytics.logClose()
        view?.close()
    }

    /**
     * On success only the URL reaches the view; the content appears later through onPageFinished
     * or onUrlChanged, which read the flag set in the error branch.
     */
    private fun loadDeliveryClub() {
        view?.setState(ViewState.Loading())
        failedToLoad = false
        // The load runs on the io scheduler and results come back on the main thread, where the
        // view is touched; the disposable is tracked by the base presenter.
        addDisposable(
            deliveryClubInteractor.load(pageId, promo, coordinates)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ dc ->
                    view?.showDeliveryClub(dc.url)
                }, {
                    view?.setState(ViewState.Error())
                    failedToLoad = true
                })
        )
    }

    override fun setWeblink(weblink: String?) {
        this.weblink = weblink
    }

    override fun onRetry() {
        loadDeliveryClub()
    }

    /**
     * Also reached from onPageFinished when either the interactor or the page load failed.
     */
    override fun onLoadFailed() {
        failedToLoad = true
        view?.setState(ViewState.Error())
    }

    override fun onPageFinished(loadedSuccessfully: Boolean) {
        // Both the interactor result and the page load must have succeeded; any failure keeps the
        // error state so the user can retry.
        if (!failedToLoad && loadedSuccessfully) {
            view?.showContent()
        } else {
            onLoadFailed()
        }
    }

    override fun onClose() {
        close()
    }

    override fun setPageId(pageId: String?) {
        this.pageId = pageId
    }

    override fun setPromo(promo: String?) {
        this.promo = promo
    }

    override fun setCoordinates(cords: LatLng?) {
        coordinates = cords
    }

    override fun requestLocation(locationGrantedCallback: () -> Unit) {
        // When the permission is already granted, the callback runs at once and is not
        // stored.
        if (!appUtils.isPermissionGranted(ACCESS_FINE_LOCATION)) {
            this.locationGrantedCallback = locationGrantedCallback
            // request code for the location permission
            view?.requestPermission(9)
        } else {
            locationGrantedCallback()
        }
    }

    override fun invokeLocationCallback() {
        locationGrantedCallback?.invoke()
    }

    override fun clearLocationCallback() {
        locationGrantedCallback = null
    }

    override fun onAttach(view: DeliveryClubView, savedInstanceState: Bundle?) {
        super.onAttach(view, savedInstanceState)
        // A local copy lets the null check smart-cast the mutable field.
        val weblink = weblink
        if (weblink == null) {
            loadDeliveryClub()
        } else {
            // The weblink path skips the interactor and leaves failedToLoad as it was, including a
            // value restored from saved state.
            view.setState(ViewState.Loading())
            view.showDeliveryClub(weblink)
        }
    }

    /**
     * The url is ignored; only the flag chooses between Content and Error.
     */
    override fun onUrlChanged(url: String?) {
        if (!failedToLoad) {
            view?.setState(ViewState.Content(Unit))
        } else {
            view?.setState(ViewState.Error())
        }
    }
}
