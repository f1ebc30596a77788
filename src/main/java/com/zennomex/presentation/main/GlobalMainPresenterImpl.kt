/*
 * Coordinates the app's main screen: it takes view, lifecycle, permission, settings-result and
 * deeplink events and passes them to the map, main, tariff, tracking and services presenters and
 * to the bottom-sheet controller. The map, main, tariff and tracking presenters come from the
 * MainScreenComponent, so setMainScreenComponent must run before any method that reaches them.
 * onViewCreated opens the long-lived streams: scooter booking, activation and lock-instruction
 * subscriptions, plus a combined loyalty-profile and client stream whose latest values are cached
 * for menu analytics. handleDeeplink checks the URI against a fixed order of deeplink kinds and
 * acts on the first one that matches. Geo-streaming switch and show clicks go out through one
 * shared subject.
 */
package com.zennomex.presentation.main

import android.Manifest
import android.os.Bundle
import com.zennomex.R
import com.zennomex.abtesting.ABTest
import com.zennomex.analytics.common.maincontrol.MenuWayToOpen
import com.zennomex.b0.w.SocialAuthDataHolder
import com.zennomex.b0.y.c.BottomSheetController
import com.zennomex.c0.ClickSubject
import com.zennomex.c0.b.SubjectFactory
import com.zennomex.client.domain.entity.CmFullClientInfo
import com.zennomex.core.address.domain.entity.AddressKind
import com.zennomex.core.address.domain.meta.AddressMetaInfo
import com.zennomex.core.route.domain.entity.Route
import com.zennomex.core.ui.BasePresenter
import com.zennomex.core.util.AppCoreUtils
import com.zennomex.core.util.AppScheduler
import com.zennomex.core.util.matches
import com.zennomex.core.util.u0.ValueHolder
import com.zennomex.core.util.ui.DeeplinkUtils
import com.zennomex.core.util.v0.RequestCodes
import com.zennomex.core.util.w0.AppPrefs
import com.zennomex.core.util.x0.subscribeHandled
import com.zennomex.core.util.x0.subscribeLogged
import com.zennomex.di.v1.MainScreenComponent
import com.zennomex.feature.address.favorites.analytics.FavoriteAddressOpenType
import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesArgs
import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesAction
import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesMode
import com.zennomex.feature.loyaltyprogram.analytics.LoyaltyProgramAnalytics
import com.zennomex.feature.loyaltyprogram.domain.entity.profile.LoyaltyProgramProfile
import com.zennomex.feature.onboarding.story.data.entity.OnboardingStoryTrigger
import com.zennomex.feature.onboarding.story.presentation.OnboardingStoriesArgs
import com.zennomex.feature.scooters.domain.entity.CarabinerLockInstruction
import com.zennomex.feature.scooters.domain.entity.ElectronicLockInstruction
import com.zennomex.feature.scooters.domain.entity.ElectronicUnlockInstruction
import com.zennomex.feature.scooters.domain.entity.ScooterLockInstruction
import com.zennomex.utils.AppUtils
import com.zennomex.i.b.e.ClientPrefs
import com.zennomex.i.d.a.ClientInteractor
import com.zennomex.logger.Analytics
import com.zennomex.n.b.ABTestHelper
import com.zennomex.payments.presentation.PaymentsScreenArgs
import com.zennomex.presentation.coupon.CouponChain
import com.zennomex.presentation.coupon.analytics.CouponAnalytics
import com.zennomex.presentation.coupon.analytics.ScreenOpenType
import com.zennomex.presentation.coupon.discountpager.DiscountOpenType
import com.zennomex.presentation.main.map.MapPosition
import com.zennomex.presentation.main.map.presenter.MapPresenter
import com.zennomex.presentation.main.mainfragment.marketplace.v2.presenter.ServicesPresenter
import com.zennomex.presentation.main.mainfragment.ordertariffs.presenter.OrderTariffsPresenter
import com.zennomex.presentation.main.mainfragment.presenter.MainPresenter
import com.zennomex.presentation.main.mainfragment.trackingorder.presenter.TrackingOrderPresenter
import com.zennomex.presentation.onboarding.OnboardingArgs
import onboarding.OnboardingManager
import com.zennomex.presentation.onboarding.OnboardingType
import com.zennomex.q.w.PromoInteractor
import app.inappnotification.factory.AppNotificationFactory as AppNotificationBuilder
import com.zennomex.r.l.f.d.AppNotificationInteractor
import com.zennomex.r.o.k.LoyaltyProgramInteractor
import com.zennomex.r.o.l.LoyaltyProgramFeatureToggle
import com.zennomex.r.r.a.i.OnboardingStoryInteractor
import com.zennomex.r.r.a.j.OnboardingStoryToggle
import com.zennomex.r.u.k.ScooterAvailability
import com.zennomex.r.u.k.m.ScooterInstructionStateRepository
import com.zennomex.r.u.k.m.ScootersFeatureStateRepository
import com.zennomex.r.u.m.d.ScootersInteractor
import com.zennomex.r.u.n.e.ScootersFeatureStep
import com.zennomex.r.u.n.n.ScooterInstructionType
import com.zennomex.r.u.n.n.ScooterRentStatus
import com.zennomex.r.x.a.c.d.GeoStreamingClickAction
import com.zennomex.r.x.a.c.d.GeoStreamingClickEvent
import com.evernote.android.state.State
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.LocationSettingsStates
import io.reactivex.Observable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.BiFunction
import timber.log.Timber

class GlobalMainPresenterImpl(
    private val servicesPresenter: ServicesPresenter,
    private val bottomSheetController: BottomSheetController,
    private val appNotificationInteractor: AppNotificationInteractor,
    private val appNotificationBuilder: AppNotificationBuilder,
    private val socialAuthDataHolder: SocialAuthDataHolder,
    private val onboardingManager: OnboardingManager,
    private val scootersFeatureStateRepository: ScootersFeatureStateRepository,
    private val appPrefs: AppPrefs,
    private val clientPrefs: ClientPrefs,
    private val analytics: Analytics,
    private val couponAnalytics: CouponAnalytics,
    private val appUtils: AppUtils,
    private val appCoreUtils: AppCoreUtils,
    private val startFlowObserver: StartFlowObserver,
    private val deeplinkUtils: DeeplinkUtils,
    private val abTest: ABTest,
    private val scooterAvailability: ScooterAvailability,
    private val appScheduler: AppScheduler,
    private val scooterInstructionStateRepository: ScooterInstructionStateRepository,
    private val scootersInteractor: ScootersInteractor,
    private val promoInteractor: PromoInteractor,
    private val onboardingStoryInteractor: OnboardingStoryInteractor,
    private val onboardingStoryToggle: OnboardingStoryToggle,
    private val loyaltyProgramInteractor: LoyaltyProgramInteractor,
    private val clientInteractor: ClientInteractor,
    private val loyaltyProgramAnalytics: LoyaltyProgramAnalytics,
    private val loyaltyProgramFeatureToggle: LoyaltyProgramFeatureToggle
) : MainFragment, BasePresenter<MainView>() {

    // lateinit, so the four presenter getters below throw UninitializedPropertyAccessException if
    // they are read before setMainScreenComponent has run.
    private lateinit var mainScreenComponent: MainScreenComponent
    // Set and cleared by the host; only coarse-location permission results are forwarded to it.
    private var locationCallback: MainFragment.LocationCallback? = null
    // Receives settings results and cancellations only for request code 15 in
    // onLocationSettingsResult and onSettingsDenied.
    private var settingsCallback: MainFragment.SettingsCallback? = null
    // Latest loyalty profile and client info from the combined stream in onViewCreated; both stay
    // null until that stream first emits.
    private var loyaltyProfile: LoyaltyProgramProfile? = null
    private var clientInfo: CmFullClientInfo? = null
    // Last state passed to onMainScreenStateChanged; the booking subscription reads it to decide
    // between starting and stopping scooter booking.
    private var mainScreenState: MainScreenState? = null

    // Annotated with @State so it can be saved and restored with the instance state, which lets
    // onViewCreated tell a first start from a return to the screen.
    @State
    var isFirstStart = true

    // These start as already-disposed Disposables, so the first dispose() call in each subscribe
    // method does nothing and no null check is needed.
    private var scootersBookingSubscription = Disposables.disposed()
    private var scooterActivationSubscription = Disposables.disposed()
    private var scooterLockSubscription = Disposables.disposed()

    // Each of these getters asks the component again on every read instead of keeping a reference.
    private val mapPresenter: MapPresenter
        get() = mainScreenComponent.mapPresenter()

    private val mainFragmentPresenter: MainPresenter
        get() = mainScreenComponent.mainPresenter()

    private val orderTariffsPresenter: OrderTariffsPresenter
        get() = mainScreenComponent.orderTariffsPresenter()

    private val trackingOrderPresenter: TrackingOrderPresenter
        get() = mainScreenComponent.trackingOrderPresenter()

    private fun showServicesPanel() {
        servicesPresenter.showServices()
    }

    private fun openServicesFlow() {
        servicesPresenter.openServices(this)
    }

    // Private source of geo-streaming click events; only onLocationSwitchChanged and
    // onLocationShowClick push to it.
    private val geoStreamingClickSubject: ClickSubject<GeoStreamingClickEvent> =
        SubjectFactory.create()

    // hide() keeps subscribers from casting the stream back to the subject and pushing events
    // themselves.
    override val geoStreamingClicks: Observable<GeoStreamingClickEvent>
        get() = geoStreamingClickSubject.toObservable().hide()

    override fun onMapResume() {
        mapPresenter.onStart()
    }

    override fun onViewCreated(view: MainView, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The flag is copied before it is reset so that the scooter instruction check further down
        // still sees the value it had on entry. Example: on the first call the local is true, the
        // field becomes false, and showScooterInstructionIfNeeded runs; on the next call the local
        // is false and only onReturnToMain happens.
        val isFirstStart = this.isFirstStart
        if (isFirstStart) {
            this.isFirstStart = false
            analytics.trackAppStart()
        } else {
            view.onReturnToMain()
        }

        val promoHash = appPrefs.getStoredPromoHash()
        // A stored promo hash that is null, empty or whitespace only is not shown.
        if (promoHash != null && !promoHash.isBlank()) {
            view.showPromoHash(promoHash)
        }

        // Scooter streams are only opened when scooters are available. The activation and
        // lock-instruction streams also need the new flow, and the one-off instruction check runs
        // only on a first start.
        if (scooterAvailability.isAvailable()) {
            subscribeScooterBookingState()
            if (scooterAvailability.isNewFlowEnabled()) {
                subscribeScooterActivation()
                subscribeScooterLockInstructions()
                if (isFirstStart) {
                    showScooterInstructionIfNeeded()
                }
            }
        }

        // combineLatest emits only after both sources have emitted at least once, and then again
        // on every later emission from either one. The pair is cached on the main thread so that
        // sendLoyaltyAnalytics can read it synchronously when the menu opens. The disposable is
        // added to the presenter's disposables.
        addDisposable(
            Observable
                .combineLatest(loyaltyProgramInteractor.observeProfile(),
                    clientInteractor.observeClient(),
                    BiFunction<ValueHolder<LoyaltyProgramProfile>, CmFullClientInfo, Pair<ValueHolder<LoyaltyProgramProfile>, CmFullClientInfo>> { profile, clientInfo ->
                        profile to clientInfo
                    })
                .subscribeOn(appScheduler.io())
                .observeOn(appScheduler.mainThread())
                .subscribeLogged({ (profile, clientInfo) ->
                    this.loyaltyProfile = profile.value
                    this.clientInfo = clientInfo
                }, Timber::e)
        )
    }

    // Sends nothing until the combined stream has delivered both values. The fields are copied
    // into locals so the null checks smart-cast. hasDefaultPhoto is true when the photo link is
    // null or blank, and hasName is true only for a non-blank name.
    private fun sendLoyaltyAnalytics() {
        val clientInfo = clientInfo
        val profile = loyaltyProfile
        if (clientInfo != null && profile != null) {
            loyaltyProgramAnalytics.trackLoyaltyProfile(
                hasDefaultPhoto = clientInfo.photoLink.isNullOrBlank(),
                hasName = !clientInfo.name.isNullOrBlank(),
                level = profile.currentLevel,
                points = profile.points
            )
        }
    }

    // The feature-state reset happens only in the new scooter flow, but the bottom sheet is reset
    // in both flows.
    override fun stopMainScreenUpdates() {
        if (scooterAvailability.isNewFlowEnabled()) {
            scootersFeatureStateRepository.reset()
        }
        bottomSheetController.resetSheet()
    }

    override fun onAttachView(view: MainView) {
        super.onAttachView(view)
        // The onboarding manager is told about the attach only after the base presenter has
        // attached the view.
        onboardingManager.onViewAttached()
    }

    override fun onPeekHeightChanged(peekHeight: Int) {
        view?.setPeekHeight(peekHeight)
    }

    override fun getMapTopPadding(): Int {
        return mapPresenter.getTopPadding()
    }

    override fun onResume() {
        mainFragmentPresenter.onResume()
    }

    // Both location request codes tell the map, but only the coarse one is forwarded to
    // locationCallback. A code matching neither is only logged.
    override fun onLocationAccessAllowed(requestCode: Int) {
        Timber.d("Location access allowed. Request code: $requestCode")
        if (RequestCodes.FINE_LOCATION_REQUEST.matches(requestCode)) {
            mapPresenter.onLocationPermissionGranted(requestCode)
        } else if (RequestCodes.COARSE_LOCATION_REQUEST.matches(requestCode)) {
            mapPresenter.onLocationPermissionGranted(requestCode)
            locationCallback?.onLocationAllowed(requestCode)
        }
    }

    override fun onMapPaddingChanged(padding: Int) {
        mapPresenter.setMapPadding(padding)
    }

    override fun setLocationCallback(callback: MainFragment.LocationCallback) {
        locationCallback = callback
    }

    override fun clearLocationCallback() {
        locationCallback = null
    }

    override fun setSettingsCallback(callback: MainFragment.SettingsCallback) {
        settingsCallback = callback
    }

    override fun clearSettingsCallback() {
        settingsCallback = null
    }

    override fun onPause() {
        mainFragmentPresenter.onPause()
    }

    override fun onDetachView() {}

    override fun setMainScreenComponent(mainScreenComponent: MainScreenComponent) {
        this.mainScreenComponent = mainScreenComponent
    }

    // Runs once per first start. With an ACTIVE rent it shows the instruction for the stored type.
    // It returns without showing anything when the type is null, or when the type is LOCK and no
    // lock code is stored. Other types fall into the empty branch. When the rent is not ACTIVE but
    // a rent is marked active and a scooter id is present, the rent is reset.
    private fun showScooterInstructionIfNeeded() {
        val rentStatus = scootersInteractor.getRentStatus()
        val hasScooter = scooterAvailability.isRentActive() && scootersInteractor.getScooterId() != null
        if (rentStatus == ScooterRentStatus.ACTIVE) {
            val instructionType = scootersInteractor.getInstructionType() ?: return
            when (instructionType) {
                ScooterInstructionType.PHOTO -> view?.showPhotoInstruction()
                ScooterInstructionType.LOCK -> {
                    val lockCode = scootersInteractor.getLockCode() ?: return
                    // Built from string resources plus the stored lock code; the boolean argument
                    // is true here and for the carabiner instruction below.
                    val instruction = ScooterLockInstruction(
                        R.string.lock_instruction_title,
                        R.string.lock_instruction_button_title,
                        true,
                        lockCode
                    )
                    view?.showScooterLockInstruction(instruction)
                }
                ScooterInstructionType.CARABINER -> {
                    val instruction = CarabinerLockInstruction(
                        R.string.lock_carabiner_instruction_title,
                        R.string.lock_instruction_button_title,
                        true
                    )
                    view?.showCarabinerInstruction(instruction)
                }
                ScooterInstructionType.LOCK_ELECTRO -> view?.showElectronicLockInstruction()
                else -> {
                }
            }
        } else if (hasScooter) {
            scootersInteractor.resetRent()
        }
    }

    // Any earlier subscription is disposed first so that repeated onViewCreated calls do not stack
    // duplicate handlers. Requests whose isRequested is false are dropped, and the filter runs
    // after observeOn, on the main thread. An instruction type that none of the four branches
    // matches is ignored.
    private fun subscribeScooterLockInstructions() {
        scooterLockSubscription.dispose()
        scooterLockSubscription = scooterInstructionStateRepository.observeCodeLockRequests()
            .subscribeOn(appScheduler.io())
            .observeOn(appScheduler.mainThread())
            .filter { it.isRequested }
            .subscribe({ lockRequest ->
                when (val instruction = lockRequest.scooterInstruction) {
                    is ScooterLockInstruction -> showScooterLockInstruction(instruction)
                    is CarabinerLockInstruction -> showCarabinerInstruction(instruction)
                    is ElectronicUnlockInstruction -> showElectronicUnlockInstruction(instruction)
                    is ElectronicLockInstruction -> showElectronicLockInstruction()
                }
            }, Timber::e)
            .also(this::addDisposable)
    }

    // Each emission is checked against the current mainScreenState. Booking starts only when the
    // repository reports ready and the screen is in SCOOTER_FLOW; a not-ready signal, or any other
    // state, stops booking. A later state change does not re-run this check until the next
    // emission.
    private fun subscribeScooterBookingState() {
        scootersBookingSubscription.dispose()
        scootersBookingSubscription = scootersFeatureStateRepository.observeBookingReady()
            .subscribeOn(appScheduler.io())
            .observeOn(appScheduler.mainThread())
            .subscribe({ isReady ->
                if (isReady && mainScreenState == MainScreenState.SCOOTER_FLOW) {
                    startScooterBooking()
                } else {
                    stopScooterBooking()
                }
            }, Timber::e)
            .also(this::addDisposable)
    }

    // Each activation emission shows one onboarding. With the story toggle on, the
    // scooter-activation story is shown only when the interactor reports it available, and nothing
    // happens otherwise. With the toggle off, the multi-page scooter instruction is shown through
    // the onboarding manager instead.
    private fun subscribeScooterActivation() {
        scooterActivationSubscription.dispose()

        scooterActivationSubscription = scooterInstructionStateRepository.observeActivation()
            .subscribeOn(appScheduler.io())
            .observeOn(appScheduler.mainThread())
            .subscribe({
                if (onboardingStoryToggle.isEnabled) {
                    val scooterActivationTrigger = OnboardingStoryTrigger.ScootersActivation
                    if (onboardingStoryInteractor.isAvailable(scooterActivationTrigger)) {
                        view?.showOnboardingStory(
                            OnboardingStoriesArgs.Default(scooterActivationTrigger)
                        )
                    }
                } else {
                    onboardingManager.showInstruction(
                        this,
                        OnboardingType.MULTI_PAGE_INSTRUCTION_SCOOTERS
                    )
                }
            }, Timber::e)
            .also(this::addDisposable)
    }

    // The state is stored before the branches run, so the booking subscription reads the new
    // value. INIT changes nothing. Every state not listed explicitly falls into the final branch,
    // which shows the tracking sheet and the current order.
    override fun onMainScreenStateChanged(mainScreenState: MainScreenState) {
        Timber.d("Main screen state changed: $mainScreenState")
        this.mainScreenState = mainScreenState
        when (mainScreenState) {
            MainScreenState.INIT -> {
            }
            MainScreenState.ORDER_ADDRESSES -> {
                bottomSheetController.hideBookingSheet()
                bottomSheetController.hideOrderSheet()
                // Only ORDER_ADDRESSES opens the services flow; the tariff, scooter, carsharing
                // and tracking branches only show the services panel.
                openServicesFlow()
            }
            MainScreenState.TARIFFS -> {
                bottomSheetController.hideOrderSheet()
                bottomSheetController.showTariffSheet()
                showServicesPanel()
                orderTariffsPresenter.showTariffs()
            }
            MainScreenState.SCOOTER_FLOW,
            MainScreenState.CARSHARING_FLOW -> {
                bottomSheetController.hideOrderSheet()
                bottomSheetController.hideBookingSheet()
                showServicesPanel()
            }
            else -> {
                bottomSheetController.hideBookingSheet()
                bottomSheetController.showTrackingSheet()
                showServicesPanel()
                trackingOrderPresenter.showOrder()
            }
        }
    }

    override fun onMapShown() {
        mainFragmentPresenter.onMapShown()
    }

    // The tracking presenter is updated before the click event goes out, so subscribers of
    // geoStreamingClicks see the switch already applied.
    override fun onLocationSwitchChanged(checked: Boolean) {
        trackingOrderPresenter.setLocationSwitch(checked)
        geoStreamingClickSubject.onNext(
            GeoStreamingClickEvent(
                checked,
                GeoStreamingClickAction.LOCATION_SWITCH_STATE_CHANGED_CLICK
            )
        )
    }

    override fun onLocationShowClick() {
        trackingOrderPresenter.setLocationShown(true)
        geoStreamingClickSubject.onNext(
            GeoStreamingClickEvent(
                true,
                GeoStreamingClickAction.LOCATION_SHOW_CLICK
            )
        )
    }

    // Unauthorized clients leave before startFlowObserver.finish, so the start flow stays open for
    // them.
    override fun onLocationFlowFinished() {
        Timber.d("Location access flow finished")
        if (!clientPrefs.isAuthorized()) {
            return
        }
        startFlowObserver.finish()

        if (onboardingStoryToggle.isEnabled) {
            // The main story is shown at most once. The shown flag is set only when the story is
            // available, so an unavailable story is checked again on the next finished location
            // flow.
            if (!appPrefs.isOnboardingStoryShown()) {
                if (onboardingStoryInteractor.isAvailable(OnboardingStoryTrigger.Main)) {
                    appPrefs.setOnboardingStoryShown(true)
                    view?.showOnboardingStory(OnboardingStoriesArgs.Main)
                }
            }
        } else {
            onboardingManager.showOnboarding(this)
        }
    }

    override fun onMainViewReady() {
        view?.onReady()
    }

    override fun onRefresh() {
        mainFragmentPresenter.refresh()
    }

    // The stored-deeplink flag is cleared even when no stored link exists or the stored value is
    // null, so a stored link is handled at most once.
    fun handleStoredDeeplink(withAuth: Boolean) {
        if (appPrefs.hasStoredDeeplink()) {
            appPrefs.getStoredDeeplink()?.let { handleDeeplink(it, withAuth) }
        }
        appPrefs.setHasStoredDeeplink(false)
    }


    // Mirrors onLocationAccessAllowed: both codes tell the map, only the coarse code reaches
    // locationCallback, and other codes are only logged.
    override fun onLocationAccessDenied(requestCode: Int) {
        Timber.d("Location access denied. Request code: $requestCode")
        if (RequestCodes.FINE_LOCATION_REQUEST.matches(requestCode)) {
            mapPresenter.onLocationPermissionDenied()
        } else if (RequestCodes.COARSE_LOCATION_REQUEST.matches(requestCode)) {
            mapPresenter.onLocationPermissionDenied()
            locationCallback?.onLocationDenied(requestCode)
        }
    }

    override fun onBottomSheetSlide(offset: Float) {
        mapPresenter.setBottomPadding(offset)
    }

    override fun onBottomSheetCollapsed() {
        bottomSheetController.collapseSheet()
    }

    override fun onBackPressed() {
        view?.onBack()
    }

    // A null deeplink falls back to the one stored in preferences.
    override fun onDeeplink(deeplink: String?, withAuth: Boolean) {
        if (deeplink != null) {
            handleDeeplink(deeplink, withAuth)
        } else {
            handleStoredDeeplink(withAuth)
        }
        Timber.d("Received deeplink: $deeplink")
    }

    override fun onShowScooterSheet() {
        bottomSheetController.showScooterSheet()
    }

    // Clears the stored-deeplink flag first, so a link handled directly is not replayed later by
    // handleStoredDeeplink.
    fun handleDeeplink(uri: String, withAuth: Boolean) {
        appPrefs.setHasStoredDeeplink(false)

        // Ignored links stop here, before the tracked-deeplink analytics event.
        if (deeplinkUtils.isIgnoredDeeplink(uri)) {
            return
        }

        if (deeplinkUtils.isTrackedDeeplink(uri)) {
            analytics.trackDeeplinkHandled()
        }

        // Scooter links always reset the map and return. When scooters are available the
        // interactor is also marked as opened from a deeplink; otherwise only the reset happens.
        if (deeplinkUtils.isScooterDeeplink(uri) && scooterAvailability.isAvailable()) {
            scootersInteractor.setFromDeeplink(true)
            mapPresenter.resetMap()
            return
        }
        if (deeplinkUtils.isScooterDeeplink(uri)) {
            mapPresenter.resetMap()
            return
        }

        // Every link that gets this far also goes through the main presenter. Its subscription is
        // added to the presenter's disposables in doOnSubscribe, and the deeplink loading
        // indicator is switched off on both success and error. An unhandled result resets the map.
        // The view checks below still run afterwards, whatever the result.
        mainFragmentPresenter.processDeeplink(uri, withAuth)
            .doOnSubscribe {
                addDisposable(it)
                mapPresenter.setDeeplinkLoading(true)
            }.subscribe({
                Timber.d("Deeplink handled")
                mapPresenter.setDeeplinkLoading(false)
                if (!it.isHandled()) {
                    mapPresenter.resetMap()
                }
            }, {
                Timber.e(it)
                mapPresenter.setDeeplinkLoading(false)
            })

        // From here on the kinds are tested in a fixed order and the first match returns, so a
        // link matching several kinds only gets the earliest action. For example, a link that is
        // both a taxi link and a profile link only opens the taxi view.
        if (deeplinkUtils.isTaxiDeeplink(uri)) {
            view?.showTaxi(false)
            return
        }

        if (deeplinkUtils.isTaxiBookingDeeplink(uri)) {
            view?.showTaxi(true)
            return
        }

        if (deeplinkUtils.isProfileDeeplink(uri)) {
            view?.showProfile()
            return
        }

        if (deeplinkUtils.isPromoCodesDeeplink(uri)) {
            view?.openDiscount(DiscountOpenType.PromoCodesScreen)
            return
        }

        if (deeplinkUtils.isSupportDeeplink(uri)) {
            view?.showSupport()
            return
        }

        if (deeplinkUtils.isRoutesDeeplink(uri)) {
            view?.showRoutes()
            return
        }

        // The return inside this inline let leaves handleDeeplink itself, so a link that yields
        // deeplink text skips all later checks.
        deeplinkUtils.getDeeplinkText(uri)?.let {
            view?.showDeeplinkText(it)
            return
        }

        // A screen deeplink is honored only while the A/B test is enabled; otherwise it falls
        // through to the checks below.
        if (deeplinkUtils.isScreenDeeplink(uri) && ABTestHelper.isEnabled(abTest)) {
            openScreen(ScreenOpenType.DEEPLINK)
            return
        }

        if (deeplinkUtils.isAddFavoriteDeeplink(uri)) {
            val args = FavoriteAddressesArgs(
                addressMetaInfo = AddressMetaInfo(AddressKind.FAVORITE_ADDRESS),
                mode = FavoriteAddressesMode.ADD_FAVORITE_ADDRESS,
                openType = FavoriteAddressOpenType.DEEPLINK,
                isWelcomeFlow = true
            )
            view?.showFavoriteAddresses(args)
            return
        }

        if (deeplinkUtils.isHomeAddressDeeplink(uri)) {
            // A client who already has a home address gets the plain add-favorite screen. A client
            // without one also gets the ADD_HOME action.
            val args = if (clientPrefs.getClient().hasHomeAddress) {
                FavoriteAddressesArgs(
                    addressMetaInfo = AddressMetaInfo(AddressKind.FAVORITE_ADDRESS),
                    mode = FavoriteAddressesMode.ADD_FAVORITE_ADDRESS,
                    openType = FavoriteAddressOpenType.DEEPLINK,
                    isWelcomeFlow = true
                )
            } else {
                FavoriteAddressesArgs(
                    addressMetaInfo = AddressMetaInfo(AddressKind.FAVORITE_ADDRESS),
                    mode = FavoriteAddressesMode.ADD_FAVORITE_ADDRESS,
                    action = FavoriteAddressesAction.ADD_HOME,
                    openType = FavoriteAddressOpenType.DEEPLINK,
                    isWelcomeFlow = true
                )
            }
            view?.showFavoriteAddresses(args)
            return
        }

        if (deeplinkUtils.isReferralDeeplink(uri)) {
            view?.showReferral()
            return
        }

        if (deeplinkUtils.isPaymentsDeeplink(uri)) {
            view?.showPayments(PaymentsScreenArgs(false))
            return
        }

        if (deeplinkUtils.isPromoDeeplink(uri)) {
            // The promo hash may be null; handlePromoCode then opens the promos list.
            handlePromoCode(deeplinkUtils.getPromoHash(uri))
            return
        }

        deeplinkUtils.getAddPromoCode(uri)?.let {
            view?.openDiscount(
                DiscountOpenType.AddPromoCodeScreen(
                    it,
                    CouponChain.PROMO_CODE_DEEPLINK_CHAIN
                )
            )
            return
        }

        // A loyalty link does something only for a registered client with loyalty available, and
        // it always enables the loyalty view.
        if (deeplinkUtils.isLoyaltyDeeplink(uri)) {
            if (clientInteractor.isRegistered() && loyaltyProgramInteractor.isLoyaltyAvailable()) {
                view?.showLoyalty(true)
            }
        }
    }

    override fun openDiscount(openType: DiscountOpenType) {
        view?.openDiscount(openType)
    }

    override fun onTariffsStop() {
        orderTariffsPresenter.onTariffsStop()
    }

    override fun onTariffsStart() {
        orderTariffsPresenter.onTariffsStart()
    }

    // A null code opens the promos list. Otherwise the promo is loaded on the io scheduler and,
    // when loaded, its info screen opens; if loading fails, a warning is logged and the promos
    // list opens instead.
    private fun handlePromoCode(promoCode: String?) {
        if (promoCode == null) {
            openPromosScreen()
            return
        }
        addDisposable(promoInteractor.getPromo(promoCode)
            .subscribeOn(appScheduler.io())
            .observeOn(appScheduler.mainThread())
            .subscribeHandled({ onPromoCodeSelected(it) }, {
                Timber.w("Unavailable open promoCode from hash because couponbynotify_v2 failed: $it")
                openPromosScreen()
            })
        )
    }

    private fun openScreen(type: ScreenOpenType) {
        view?.showScreen(type)
    }

    private fun openPromosScreen() {
        view?.openDiscount(DiscountOpenType.PromosScreen)
    }

    private fun onPromoCodeSelected(promoCode: String) {
        // Logged with the source "deeplink", because the only caller is the promo-link path of
        // handleDeeplink.
        couponAnalytics.trackPromoCodeOpened(promoCode, "deeplink")
        view?.openDiscount(DiscountOpenType.PromoInfoScreen(promoCode))
    }

    override fun setMapPosition(centerVertical: Boolean) {
        // true maps to CENTER_VERTICAL, and false to BOTTOM.
        val position = if (centerVertical) MapPosition.CENTER_VERTICAL else MapPosition.BOTTOM
        mapPresenter.setMapPosition(position)
    }

    override fun onNavigationOpen() {
        mainFragmentPresenter.onNavigationOpen()
    }

    override fun onMenuOpened(menuWayToOpen: MenuWayToOpen) {
        // Loyalty analytics go out only with the feature toggle on, and before the main presenter
        // handles the menu opening.
        if (loyaltyProgramFeatureToggle.isEnabled) {
            sendLoyaltyAnalytics()
        }
        mainFragmentPresenter.onMenuOpened(menuWayToOpen)
    }

    override fun onPromoInfo(promoCode: String) {
        view?.openDiscount(DiscountOpenType.PromoInfoScreen(promoCode))
    }

    override fun onStatusResolution(status: Status, requestCode: Int) {
        view?.onStatusResolution(status, requestCode)
    }

    override fun onLocationSettingsResult(
        requestCode: Int,
        states: LocationSettingsStates?
    ) {
        // Request codes of the location settings dialogs
        when (requestCode) {
            // Code 15 goes only to settingsCallback, codes 16 and 17 go only to the map, and any
            // other code is dropped. onSettingsDenied uses the same split.
            15 -> {
                settingsCallback?.onSettingsResult(requestCode, states)
            }
            16,
            17 -> {
                mapPresenter.onActivityResult(requestCode, states)
            }
        }
    }

    // Uses the same code split as onLocationSettingsResult: 15 cancels through settingsCallback,
    // 16 and 17 tell the map that settings were denied, and other codes do nothing.
    override fun onSettingsDenied(requestCode: Int) {
        when (requestCode) {
            15 -> {
                settingsCallback?.onSettingsCanceled(requestCode)
            }
            16,
            17 -> {
                mapPresenter.onLocationSettingsDenied()
            }
        }
    }

    override fun stopScooterBooking() {
        if (scooterAvailability.isNewFlowEnabled()) {
            // In the new flow, stopping and starting booking pass the same two DEFAULT steps in
            // opposite order. The old flow switches bottom sheets instead.
            scootersFeatureStateRepository.setStep(
                ScootersFeatureStep.Open.DEFAULT,
                ScootersFeatureStep.Close.DEFAULT
            )
        } else {
            bottomSheetController.showScooterUnavailable()
        }
    }

    override fun startScooterBooking() {
        if (scooterAvailability.isNewFlowEnabled()) {
            scootersFeatureStateRepository.setStep(
                ScootersFeatureStep.Close.DEFAULT,
                ScootersFeatureStep.Open.DEFAULT
            )
        } else {
            bottomSheetController.showScooterBookingSheet()
        }
    }

    override fun onSheetShown() {
        bottomSheetController.showSheet()
    }

    override fun onSheetHidden() {
        bottomSheetController.hideSheet()
    }

    override fun isLocationPromptPending(): Boolean {
        // true only when location services are off and the preference still marks the prompt as
        // pending.
        return !appCoreUtils.isLocationServicesEnabled() && appPrefs.isLocationPromptPending()
    }

    override fun onLocationSettingsShown() {
        mainFragmentPresenter.onLocationSettingsShown()
    }

    override fun onCarsDrawn() {
        mainFragmentPresenter.onCarsDrawn()
    }

    override fun isGeoStreamingAllowed(clientInfo: CmFullClientInfo?): Boolean {
        // The null check comes first so that clientInfo is smart-cast for the later property read.
        // All four conditions must hold: client info present, fine-location permission granted,
        // geo-streaming enabled for the client, and location services on.
        return clientInfo != null &&
                appUtils.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION) &&
                clientInfo.isGeoStreamingEnabled &&
                appCoreUtils.isLocationServicesEnabled()
    }

    override fun drawRoute(route: Route?) {
        mapPresenter.drawRoute(route)
    }

    fun showScooterLockInstruction(scooterInstruction: ScooterLockInstruction) {
        view?.showScooterLockInstruction(scooterInstruction)
    }

    fun showCarabinerInstruction(carabinerInstruction: CarabinerLockInstruction) {
        view?.showCarabinerInstruction(carabinerInstruction)
    }

    fun showElectronicUnlockInstruction(
        electronicInstruction: ElectronicUnlockInstruction
    ) {
        view?.showElectronicUnlockInstruction(electronicInstruction)
    }

    fun showElectronicLockInstruction() {
        view?.showElectronicLockInstruction()
    }

    override fun checkGeoStreamingIfAllowed() {
        // Streaming is started only in the new scooter flow; in the old flow this call does
        // nothing.
        if (scooterAvailability.isNewFlowEnabled()) {
            mainFragmentPresenter.startGeoStreaming()
        }
    }

    override fun getBottomOffset(): Float {
        return trackingOrderPresenter.bottomOffset
    }

    override fun showOnboarding(args: OnboardingArgs, limitShow: Int?): Boolean {
        // Returns false when no view is attached, so the caller can tell that the onboarding was
        // not shown.
        val mainView = view ?: return false

        mainView.showOnboarding(args, limitShow)
        return true
    }

    override fun showLoyalty(enabled: Boolean) {
        view?.showLoyalty(enabled)
    }

    override fun showSocialAuthSuccessNotification() {
        // An unauthorized client leaves before the holder is cleared, so a pending auth result
        // stays for a later call.
        if (!clientPrefs.isAuthorized()) {
            return
        }
        Timber.d("Show social auth success notification: ${socialAuthDataHolder.authResult}")
        val authResult = socialAuthDataHolder.authResult
        if (authResult != null) {
            appNotificationInteractor.showNotification(
                appNotificationBuilder.buildSocialAuthSuccessNotification(
                    authResult.provider,
                    authResult.profile.name,
                    authResult.isNewUser,
                    authResult.profile.avatarUrl
                )
            )
            // The success event is tracked only when the profile has a social id; the notification
            // above does not depend on it.
            if (authResult.profile.socialId != null) {
                analytics.trackSocialAuthSuccess(authResult.profile.socialId)
            }
        }
        // Clearing the result makes sure one authorization produces at most one notification.
        socialAuthDataHolder.authResult = null
    }

    override fun onNoticeClosed() {
        // With no view attached, nothing happens and the stored notice is kept. Otherwise the
        // notice preference is cleared before the view hides the notice and reports that it is
        // hidden.
        view?.let {
            appPrefs.setNotice(null)
            it.hideNotice()
            it.onNoticeHidden()
        }
    }
}
