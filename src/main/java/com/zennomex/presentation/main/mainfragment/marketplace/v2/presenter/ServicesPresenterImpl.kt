/*
 * Drives a services bottom sheet on the main screen. Attaching the global presenter shows the
 * sheet, applies its peek and medium heights to the view, and subscribes to main screen states;
 * each time the state becomes ORDER_ADDRESSES, it re-sends the stored sheet offset. Attaching the
 * view starts a stream of address search results tied to searchAddressSourceInfo. A successful
 * result that leaves the active order unchanged and has drop-off addresses switches the screen to
 * TARIFFS. Sheet sizes come from dimension resources through lazily loaded values.
 */
package com.zennomex.presentation.main.mainfragment.marketplace.v2.presenter

import android.os.Bundle
import com.zennomex.R
import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerResult
import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerResultWithSourceInfo
import com.zennomex.feature.address.picker.api.domain.entity.SearchAddressSourceInfo
import com.evernote.android.state.State
import presenter.BasePresenter
import marketplace.MarketplaceInteractor
import app.order.preparing.PreparingOrderInteractor
import searchaddress.SearchAddressInteractor
import mainscreen.GlobalMainPresenter
import app.main.MainScreenState
import app.main.MainScreenStateController
import map.MapInteractionController
import prefs.AppPrefs
import com.zennomex.logger.Analytics
import marketplacetracking.MarketplaceAnalytics
import marketplacemodel.MarketplaceEntity
import marketplacemodel.Tariff
import bottomsheet.BottomSheetController
import servicespresenter.ServicesPresenter
import servicesview.ServicesView
import rxextensions.subscribeX
import com.zennomex.core.util.DimensionUtils
import app.core.resources.ResourceProvider

class ServicesPresenterImpl(
    private val bottomSheetController: BottomSheetController,
    private val resourceUtils: ResourceProvider,
    private val preparingOrderInteractor: PreparingOrderInteractor,
    private val marketplaceInteractor: MarketplaceInteractor,
    private val searchAddressInteractor: SearchAddressInteractor,
    private val mainScreenStateController: MainScreenStateController,
    private val mapInteractionController: MapInteractionController,
    private val appPrefs: AppPrefs,
    private val appScheduler: DimensionUtils,
    private val analytics: Analytics,
    private val marketplaceAnalytics: MarketplaceAnalytics
) : BasePresenter<ServicesView>(), ServicesPresenter {

    private var screenWidthDp: Float = 0f
    private var globalMainPresenter: GlobalMainPresenter? = null

    /**
     * Saved with the instance state through the State annotation, so matching against incoming
     * search results survives re-creation; within this class it is only ever set back to null,
     * after a matching result.
     */
    @State
    @Volatile
    var searchAddressSourceInfo: SearchAddressSourceInfo? = null

    private val subscriptions = io.reactivex.disposables.CompositeDisposable()
    private var emptyDisposable: io.reactivex.disposables.Disposable = io.reactivex.disposables.Disposables.empty()

    /**
     * These lazy holders must stay declared above defaultOffset and currentOffset, because those
     * initializers run during construction in declaration order and read bottomDimen and topDimen,
     * so both resources are loaded in the constructor.
     */
    private val peekDimenPx = lazy { loadPeekDimen() }
    private val topDimenPx = lazy { loadTopDimen() }
    private val mediumDimenPx = lazy { loadMediumDimen() }
    private val smallDimenPx = lazy { loadSmallDimen() }
    private val bottomDimenPx = lazy { loadBottomDimen() }

    private val defaultOffset = bottomDimen
    /**
     * Computed once at construction as topDimen minus bottomDimen, for example a 120 px top offset
     * and a 40 px bottom offset give 80; nothing in this class changes it afterwards.
     */
    private var currentOffset = computeOffset()

    override fun onViewAttached(view: ServicesView, savedState: Bundle?) {
        super.onViewAttached(view, savedState)

        // The chain applies isSameSourceInfo, clearSourceInfo and the result property in that
        // order, then delivers on the Android main thread, where errors are only logged through
        // Timber.
        searchAddressInteractor.results()
            .w { it.isSameSourceInfo() }
            .s { it.clearSourceInfo() }
            .O { it.result }
            .X(Oh.a_2.a())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeX({ it.forwardAddressPickerResult() }, { timber.log.Timber.e(it) })
            .track()
    }

    override fun onViewDetached(view: ServicesView) {
        subscriptions.l()
        emptyDisposable.l()
        super.onViewDetached(view)
    }

    /**
     * Hides the sheet first, then releases the subscriptions together with emptyDisposable.
     */
    override fun onDestroy() {
        bottomSheetController.hide()
        releaseSubscriptions()
    }

    override fun setScreenWidthDp(screenWidthDp: Float) {
        this.screenWidthDp = screenWidthDp
    }

    /**
     * The sheet is shown before the heights are applied, and the heights reach the view only if
     * one is attached at this point, since applyPeekHeights does nothing without a view; 0 is
     * passed as the animation duration.
     */
    override fun attachGlobalPresenter(globalMainPresenter: GlobalMainPresenter) {
        this.globalMainPresenter = globalMainPresenter
        bottomSheetController.show()
        applyPeekHeights(0L)
        subscribeToOrderAddresses()
    }

    override fun onServiceSelected(service: Tariff) {
        // The service name is logged for every tariff before the type check, and only the
        // Tariff.Service case is then passed on.
        marketplaceAnalytics.logService(service.name)
        when (service) {
            is Tariff.Service -> logServiceSelection(service)
        }
    }

    private fun AddressPickerResult.forwardAddressPickerResult() {
        onAddressPickerResult()
    }

    private fun loadTopDimen(): Int {
        return resourceUtils.getDimen(R.dimen.marketplace_v2_services_offset)
    }

    private fun loadPeekDimen(): Int {
        return resourceUtils.getDimen(R.dimen.marketplace_v2_services_peek_height)
    }

    private fun loadMediumDimen(): Int {
        return resourceUtils.getDimen(R.dimen.marketplace_v2_services_medium_height)
    }

    private fun loadSmallDimen(): Int {
        return resourceUtils.getDimen(R.dimen.marketplace_v2_services_small_height)
    }

    private fun loadBottomDimen(): Int {
        return resourceUtils.getDimen(R.dimen.marketplace_v2_services_bottom_offset)
    }

    // Only results of the address search started from this screen are handled.
    private fun AddressPickerResultWithSourceInfo.isSameSourceInfo(): Boolean {
        // Inside this extension the bare name is the result's own source info and the qualified
        // one is the presenter's field; two nulls count as equal, so a result without source info
        // matches while nothing is stored.
        return searchAddressSourceInfo == this@ServicesPresenterImpl.searchAddressSourceInfo
    }

    private fun AddressPickerResultWithSourceInfo.clearSourceInfo() {
        this@ServicesPresenterImpl.searchAddressSourceInfo = null
    }

    private fun AddressPickerResult.onAddressPickerResult() {
        // All three conditions must hold, so a failed search, an update of the active order or an
        // empty drop-off list leaves the screen as it is.
        if (isSuccessful && !isActiveOrderUpdated && !isDropOffAddressesEmpty) {
            openTariffs()
        }
    }

    private fun logServiceSelection(service: Tariff.Service) {
        return
    }

    private fun releaseSubscriptions() {
        subscriptions.d()
        emptyDisposable.l()
    }

    private fun computeOffset(marketplaceEntity: MarketplaceEntity? = null): Int {
        return topDimen - defaultOffset
    }

    private fun refreshOffset() {
        bottomSheetController.setOffset(currentOffset)
    }

    private fun openTariffs() {
        val address = preparingOrderInteractor.order.address
        // Without an order address the state stays unchanged, and the view, if attached, shows a
        // please-wait message instead.
        if (address != null) {
            mainScreenStateController.setState(MainScreenState.TARIFFS)
            analytics.logOpenTariffs(address, preparingOrderInteractor.order.tariff)
        } else {
            view?.showMessage(resourceUtils.getString(R.string.servicesPresenter_setAddress_pleaseWait))
        }
    }

    private fun applyPeekHeights(animDuration: Long) {
        // The peek height uses animDuration, while the medium offset is set without any duration.
        view?.apply {
            setPeekHeight(peekDimen, animDuration)
            setMediumOffset(mediumDimen)
        }
    }

    private fun subscribeToOrderAddresses() {
        // Each state goes through isOrderAddressesStep before reaching onOrderAddressesStep on the
        // main thread taken from appScheduler; errors are logged with Timber.
        subscriptions.b(
            mainScreenStateController.states()
                .X(Oh.a_2.a())
                .w { it.isOrderAddressesStep() }
                .Q(appScheduler.mainThread())
                .subscribeX({ it.onOrderAddressesStep() }, { timber.log.Timber.e(it) })
        )
    }

    private fun MainScreenState.onOrderAddressesStep() {
        // Re-sends the offset computed at construction rather than recomputing it.
        refreshOffset()
    }

    private fun MainScreenState.isOrderAddressesStep(): Boolean {
        return this == MainScreenState.ORDER_ADDRESSES
    }

    /**
     * The first read of any of these getters triggers its lazy resource load, and later reads
     * reuse the cached pixel value.
     */
    private val peekDimen: Int
        get() = peekDimenPx.value

    private val topDimen: Int
        get() = topDimenPx.value

    private val mediumDimen: Int
        get() = mediumDimenPx.value

    private val bottomDimen: Int
        get() = bottomDimenPx.value

    private companion object
}
