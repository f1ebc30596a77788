/*
 * Drives a scooter zone details bottom sheet. Once the view is created it subscribes to the zone
 * stream. Each zone description stores its type, redraws the description and parking button,
 * notifies the main fragment and tracks a shown event. Its coordinates then feed an address lookup
 * whose result fills the address area. A continue click hides the zones and sets a flag, so that
 * the later bottom sheet state 4 callback skips the close event before it stops observing.
 */
package com.zennomex.presentation.main.mainfragment.scooters.zones.presenter

import android.os.Bundle
import com.zennomex.R
import com.zennomex.core.ui.BasePresenter
import com.zennomex.feature.scooters.domain.entity.zones.ZoneAddressDetails
import com.zennomex.feature.scooters.presentation.view.ScooterZoneDescription
import com.zennomex.location.interactor.LocationInteractor
import com.zennomex.modules.scooters.analytics.core.ScootersAnalytics
import com.zennomex.modules.scooters.analytics.core.model.ZoneAction
import com.zennomex.modules.scooters.analytics.core.model.ZoneTypeAnalytics
import com.zennomex.modules.scooters.domain.entity.zones.type.ZoneType
import com.zennomex.modules.scooters.interactor.zones.ScooterZonesInteractor
import com.zennomex.presentation.main.MainFragment
import com.zennomex.presentation.main.screens.scooters.zones.view.ScooterZoneDetailsView
import com.zennomex.ui.bottomsheet.controller.BottomSheetController
import com.evernote.android.state.State
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import timber.log.Timber

class ScooterZoneDetailsPresenterImpl(private val locationInteractor: LocationInteractor, private val scooterZonesInteractor: ScooterZonesInteractor, private val globalMainPresenter: MainFragment, private val scootersAnalytics: ScootersAnalytics, private val bottomSheetController: BottomSheetController) : BasePresenter<ScooterZoneDetailsView>(), ScooterZoneDetailsPresenter {

    /**
     * Set only by onContinueClick and reset on bottom sheet state 4, so one continue suppresses
     * exactly one close event.
     */
    private var isContinued: Boolean = false

    @State
    var zoneType: ZoneType? = null

    private fun trackZoneAction(action: ZoneAction) {
        zoneType?.let {
            scootersAnalytics.trackZoneClick(ZoneTypeAnalytics.from(it), action)
        }
    }

    private fun updateParkingButton() {
        // For example, PAYED selects the paid parking text, and null or any unlisted type falls to
        // the default.
        val buttonTextResId = when (zoneType) {
            ZoneType.BONUS -> R.string.scooter_zone_details_button_bonus_parking
            ZoneType.PAYED -> R.string.scooter_zone_details_button_paid_parking
            ZoneType.ALARM -> R.string.scooter_zone_details_button_ban_parking
            else -> R.string.scooter_zone_details_button_default_parking
        }
        view?.setParkingButtonText(buttonTextResId)
    }

    private fun showZoneAddress(zoneAddress: ZoneAddressDetails) {
        // Clearing first means a stale address never stays beside the error or the new address.
        view?.clearZoneAddress()
        if (zoneAddress.zoneAddress.isNullOrBlank()) {
            view?.showZoneAddressError()
        } else {
            view?.displayZoneAddress(zoneAddress)
        }
    }

    private fun applyZoneDescription(description: ScooterZoneDescription) {
        // Stored before updateParkingButton, which reads zoneType to choose the text.
        zoneType = description.type
        view?.clearZoneDescription()
        view?.showZoneDescription(description)
        updateParkingButton()
        globalMainPresenter.onZoneDescriptionUpdated()
        scootersAnalytics.trackZoneShown(ZoneTypeAnalytics.from(description.type))
    }

    private fun subscribeToZone() {
        // A failed address lookup is logged and replaced by empty address details
        addDisposable(scooterZonesInteractor.observeZone().doOnNext(this::applyZoneDescription).map { it.latLng }.switchMapSingle { locationInteractor.loadZoneAddress(it).onErrorResumeNext(Function<Throwable, SingleSource<out ZoneAddressDetails>> { e -> Timber.e(e); Single.just(ZoneAddressDetails.empty()) }) }.subscribe(this::showZoneAddress, Timber::e))
    }

    override fun attachView(view: ScooterZoneDetailsView) {
        // The bottom sheet state is reset before the base class attaches the view.
        bottomSheetController.resetState()
        super.attachView(view)
    }

    override fun onContinueClick() {
        isContinued = true
        globalMainPresenter.hideScooterZones()
        trackZoneAction(ZoneAction.CONTINUE)
    }

    override fun onViewCreated(view: ScooterZoneDetailsView, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscribeToZone()
        bottomSheetController.setStateListener {
            // On bottom sheet state 4: report a close unless the user continued, then stop observing
            if (it == 4) {
                if (!isContinued) {
                    trackZoneAction(ZoneAction.CLOSE)
                }
                // Cleared so the next showing of the sheet starts untracked.
                isContinued = false
                scooterZonesInteractor.stopObserving()
            }
        }
    }
}
