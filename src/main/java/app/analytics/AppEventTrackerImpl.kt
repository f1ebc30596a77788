/*
 * Sends app events either to analytics providers through AnalyticsService (FIREBASE, APPS_FLYER or
 * APP_METRICA) or to the Logger, or sets user properties. Logger events get their map as text
 * through toString. Most Firebase "cm_" events carry a shared base map that is rebuilt on every
 * call from AppPreferences and ProfileSettings, so the values reflect the state at the moment of
 * the call. Most AnalyticsEvents overrides at the bottom call the matching AppEventTracker method,
 * so one event can be reached under two names; a few have a body of their own.
 */
package app.analytics

import analytics.AnalyticsService
import app.city.settings.CurrencyResolver
import app.client2.ProfileSettings
import app.core.price.PriceFormatter
import app.meltano.booleanToInt
import app.main.MainScreenState
import app.mainscreen2.ApplyButtonGrayReason
import display.ScreenParameters
import app.settings.AppPreferences
import app.theme2.ThemeMode
import com.google.firebase.ktx.Firebase
import inappmessaging.ext.inAppMessaging
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import device.DeviceInfo
import logging.Logger
import regions.RegionsInteractor
import tgf.core.addresses.entity.AddressEntity

/**
 * Keeps no mutable state; every call reads the injected services at that moment, so calls can
 * happen in any order.
 */
class AppEventTrackerImpl(
    private val appPrefs: AppPreferences,
    private val analytics: AnalyticsService,
    private val logger: Logger,
    private val currencyHelper: CurrencyResolver,
    private val clientInteractor: ProfileSettings,
    private val priceFormat: PriceFormatter
) : AppEventTracker, AnalyticsEvents {

    /**
     * Returns a new map on each call, so one event's params are never shared with or changed by
     * another event.
     */
    private fun buildBaseParams(): HashMap<String, Any> {
        return HashMap<String, Any>().also { put->
            putBaseParams(put)
        }
    }

    /**
     * Only is_logged_in is written every time, as the string form of booleanToInt on
     * isPromoAgreementAccepted; device_id and session_id are added only when present.
     */
    private fun putBaseParams(put: MutableMap<String, Any>) {
        appPrefs.deviceId?.let {
            put["device_id"] = it
        }
        // A value of 0 counts as absent, so user_id is left out rather than sent as 0.
        clientInteractor.birthdayMillis
            .let { if (it == 0L) null else it }
            ?.let { put["user_id"] = it }
        put["is_logged_in"] = clientInteractor.isPromoAgreementAccepted.booleanToInt().toString()
        appPrefs.sessionId?.let {
            put["session_id"] = it
        }
    }

    /**
     * The APPS_FLYER events take client_id straight from birthdayMillis, with no zero check,
     * unlike the base params.
     */
    override fun logOrderTrackingOpen(orderId: Long, cityId: Int) {
        analytics.trackEvent(
            "order_tracking_screen_open",
            mapOf(
                "client_id" to clientInteractor.birthdayMillis,
                "order_id" to orderId,
                "city_id" to cityId
            ),
            AnalyticsService.AnalyticsProvider.APPS_FLYER
        )
    }

    override fun logUnusedHook() {
        // empty
    }

    override fun logPermissionSettingSelected(
        source: AnalyticsSource,
        type: PermissionType,
        isEnabled: Boolean
    ) {
        val params = mapOf(
            "source" to EventParamMapper.sourceName(source),
            "type" to EventParamMapper.permissionName(type),
            "result" to if (isEnabled) "enable" else "disable"
        )
        // The logger gets plain text; mapOf keeps insertion order, so this gives e.g.
        // {source=profile, type=geo_permission, result=enable}.
        logger.logEvent("User Settings - Permission - Select", params.toString())
    }

    override fun logRequestError(tag: String?, url: String, httpCode: Int?, errorMsg: String?) {
        // Example: tag "Auth", httpCode null, errorMsg null gives tag "auth", http_code 0 and
        // error "", so every key is always present.
        analytics.trackEvent(
            "wb_request_error",
            mapOf(
                "tag" to tag?.lowercase().orEmpty(),
                "url" to url,
                "http_code" to (httpCode ?: 0),
                "error" to errorMsg.orEmpty()
            ),
            AnalyticsService.AnalyticsProvider.FIREBASE
        )
    }

    override fun logRateAppShow() {
        logger.logEvent("Rate App - Show", "")
    }

    /**
     * Three sends happen in order: the Firebase event with base params, an in-app messaging
     * trigger with the same name, then APPS_FLYER with city_id read from RegionsInteractor.
     */
    override fun logMainScreenOpen() {
        analytics.trackEvent(
            "cm_main_screen_open",
            params = buildBaseParams(),
            tracker = AnalyticsService.AnalyticsProvider.FIREBASE
        )
        Firebase.inAppMessaging.triggerEvent("cm_main_screen_open")
        analytics.trackEvent(
            "main_screen_open",
            mapOf(
                "client_id" to clientInteractor.birthdayMillis,
                "city_id" to RegionsInteractor.cityId
            ),
            AnalyticsService.AnalyticsProvider.APPS_FLYER
        )
    }

    override fun logPickupNext(pickUpAddress: AddressEntity?, dropOffAddresses: List<AddressEntity>?) {
        // pickup_type is added only for a non-null pickup; dropoff_type is always added from the
        // first drop-off, and a null or empty list maps to "as_directed".
        val params = HashMap<String, Any>().apply {
            pickUpAddress?.let {
                put(
                    "pickup_type",
                    EventParamMapper.addressType(pickUpAddress)
                )
            }
            put(
                "dropoff_type",
                EventParamMapper.addressType(dropOffAddresses?.firstOrNull())
            )
        }

        // This Firebase event carries only the base params; the address types above go only to the
        // logger.
        analytics.trackEvent(
            name = "cm_main_next",
            params = buildBaseParams(),
            tracker = AnalyticsService.AnalyticsProvider.FIREBASE,
        )

        logger.logEvent("Ride - Pickup - Next", params.toString())
    }

    override fun logLocationCatalogDone(args: SearchAddressArgs, address: AddressEntity?) {
    }

    override fun logMainScreenState(
        reason: ApplyButtonGrayReason,
        currentPickUpAddress: AddressEntity?,
        mainScreenState: MainScreenState
    ) {
    }

    override fun logScreenLaunch(
        source: String,
        loggerThemeColor: ThemeMode?,
        screenParameters: DeviceInfo,
        deeplink: String?
    ) {

    }

    override fun logBankCardsCount(count: Int) {
        // Sets a user property instead of logging an event, so each call replaces the previous
        // count.
        analytics.setIntProperty(
            key = "bank_cards_count",
            value = count
        )
    }

    override fun logRegistrationComplete() {
        analytics.trackEvent(
            "af_complete_registration",
            mapOf(
                "client_id" to clientInteractor.birthdayMillis,
                "city_id" to RegionsInteractor.cityId,
                "af_registration_method" to "phone_number"
            ),
            AnalyticsService.AnalyticsProvider.APPS_FLYER
        )
    }

    override fun logRateAppRate() {
        logger.logEvent("Rate App - Rate", "")
    }

    override fun logEmailFilled(flag: Boolean) {
        analytics.setBooleanProperty(
            key = "email_filled",
            value = flag
        )
    }

    override fun logUnusedHookTwo() {
        // empty
    }

    override fun logPermissionShown(source: AnalyticsSource, type: PermissionType) {
        val params = mapOf(
            "source" to EventParamMapper.sourceName(source),
            "type" to EventParamMapper.permissionName(type)
        )
        logger.logEvent("User Settings - Permission - Show", params.toString())
    }

    override fun logSplashOpen() {
        analytics.trackEvent("cm_splash_screen_open", buildBaseParams(), AnalyticsService.AnalyticsProvider.FIREBASE)
        Firebase.inAppMessaging.triggerEvent("cm_splash_screen_open")
    }

    override fun logOrderCanceled(
        orderId: Long,
        cityId: Int,
        minutesToOrder: Int,
        leftMinutesAfterCreateOrder: Int,
        driverAssigned: Boolean,
        driverArrived: Boolean
    ) {
        // A cancel produces two events: "cm_order_canceled" to FIREBASE with timings and no ids,
        // then "order_cancelled" to APPS_FLYER with ids and no timings.
        trackCanceledTimings(minutesToOrder, leftMinutesAfterCreateOrder, driverAssigned, driverArrived)

        analytics.trackEvent(
            "order_cancelled",
            mapOf(
                "client_id" to clientInteractor.birthdayMillis,
                "order_id" to orderId,
                "city_id" to cityId
            ),
            AnalyticsService.AnalyticsProvider.APPS_FLYER
        )
    }

    override fun logOrderFinishedOpen(orderId: Long, cityId: Int) {
        analytics.trackEvent(
            "order_finished_screen_open",
            mapOf(
                "client_id" to clientInteractor.birthdayMillis,
                "order_id" to orderId,
                "city_id" to cityId
            ),
            AnalyticsService.AnalyticsProvider.APPS_FLYER
        )
    }

    override fun logPhoneNumberEntered(success: Boolean, fromPhoneHint: Boolean?) {
        // Only a successful entry is reported; failures and fromPhoneHint send nothing.
        if (success) {
            analytics.trackEvent("cm_enter_phone_number", buildBaseParams(), AnalyticsService.AnalyticsProvider.FIREBASE)
        }
    }

    override fun logRequestMoreShown(activeOrdersCount: Int) {
        // active_order_flow is always "old"; only the count varies.
        val params = mapOf(
            "active_orders" to activeOrdersCount,
            "active_order_flow" to "old"
        )
        logger.logEvent("Ride - Request More - Show", params.toString())
    }

    override fun logRateAppSkip() {
        logger.logEvent("Rate App - Skip", "")
    }

    override fun logUnusedHookThree() {
        // empty
    }

    override fun logOrderCreated(orderId: Long, cityId: Int, paymentId: Int, totalPrice: Int, tariffId: Int) {
        analytics.trackEvent("cm_order_created", buildBaseParams(), AnalyticsService.AnalyticsProvider.FIREBASE)
        // The currency is looked up by city. A found code such as "usd" becomes "USD"; a city with
        // no currency gives "". trackOrderCreated sends only the Firebase half, without this
        // purchase.
        analytics.trackPurchase(
            userId = clientInteractor.birthdayMillis,
            orderId = orderId,
            cityId = cityId,
            paymentId = paymentId,
            realTotalPrice = priceFormat.toDecimalValueForCity(totalPrice, cityId),
            tariffId = tariffId,
            currency = currencyHelper.findCurrencyByCity(cityId)?.isoCode.orEmpty().uppercase()
        )
    }

    override fun logNumberConfirmed(confirmed: Boolean) {
        // The logger always gets the result, e.g. {success=false}; the Firebase event goes out
        // only when confirmed is true.
        val params = hashMapOf(
            "success" to confirmed
        )
        logger.logEvent("Auth - Phone - Identity", params.toString())
        if (confirmed) {
            analytics.trackEvent("cm_number_confirmed", buildBaseParams(), AnalyticsService.AnalyticsProvider.FIREBASE)
        }
    }

    override fun logTariffScreenOpen() {
        analytics.trackEvent(
            name = "cm_tariff_screen_open",
            params = buildBaseParams(),
            tracker = AnalyticsService.AnalyticsProvider.FIREBASE
        )
        Firebase.inAppMessaging.triggerEvent("cm_tariff_screen_open")
    }

    override fun logNotAuthLaunch() {
        analytics.trackEvent("cm_not_auth_launch", buildBaseParams(), AnalyticsService.AnalyticsProvider.FIREBASE)
    }

    override fun logCurtainAction(curtainType: String, curtainAction: String) {
        // hashMapOf keeps no key order, so the logged text may list action_type before
        // curtain_type.
        val params = hashMapOf(
            "curtain_type" to curtainType,
            "action_type" to curtainAction
        )
        logger.logEvent("Auth - Curtain - Action", params.toString())
    }

    // AnalyticsEvents: the same events under the names the screens' analytics field calls
    // (AnalyticsEventsLogger, the other copy of this class, implements only this contract).

    override fun trackRateAppShown() = logRateAppShow()

    override fun trackMainScreenOpened() = logMainScreenOpen()

    override fun trackPickupNext(pickUpAddress: AddressEntity?, dropOffAddresses: List<AddressEntity>?) =
        logPickupNext(pickUpAddress, dropOffAddresses)

    override fun trackAddressSearch(args: SearchAddressArgs, address: AddressEntity?) =
        logLocationCatalogDone(args, address)

    /**
     * Unlike logOrderCanceled, this sends only the Firebase timing event, with no ids and no
     * APPS_FLYER event.
     */
    override fun trackOrderCanceled(
        minutesToOrder: Int,
        leftMinutesAfterCreateOrder: Int,
        driverAssigned: Boolean,
        driverArrived: Boolean
    ) = trackCanceledTimings(minutesToOrder, leftMinutesAfterCreateOrder, driverAssigned, driverArrived)

    /** FIREBASE's "cm_order_canceled": the timings and the flags "1"/"0", no ids. */
    private fun trackCanceledTimings(
        minutesToOrder: Int,
        leftMinutesAfterCreateOrder: Int,
        driverAssigned: Boolean,
        driverArrived: Boolean
    ) {
        // Example: driverAssigned true and driverArrived false give "1" and "0"; on_min carries
        // leftMinutesAfterCreateOrder.
        analytics.trackEvent(
            "cm_order_canceled",
            mapOf(
                "min_to_order" to minutesToOrder,
                "on_min" to leftMinutesAfterCreateOrder,
                "driver_assigned" to driverAssigned.toFlag(),
                "driver_arrived" to driverArrived.toFlag()
            ),
            AnalyticsService.AnalyticsProvider.FIREBASE
        )
    }

    override fun trackBankCardsCount(count: Int) = logBankCardsCount(count)

    override fun trackAddressChangeReason(
        reason: ApplyButtonGrayReason,
        currentPickUpAddress: AddressEntity?,
        mainScreenState: app.main2.MainScreenState
    ) {
    }

    override fun trackRateAppRate() = logRateAppRate()

    /**
     * Goes only to APP_METRICA, and totalPrice is sent as the raw Int, not converted per city as
     * in the purchase call.
     */
    override fun trackOrderTaxi(orderId: Long, cityId: Int, totalPrice: Int, tariffId: Int) {
        analytics.trackEvent(
            "Zakaz taxi",
            mapOf(
                "client_id" to clientInteractor.birthdayMillis,
                "order_id" to orderId,
                "city_id" to cityId,
                "order_sum" to totalPrice,
                "auto_type" to tariffId
            ),
            AnalyticsService.AnalyticsProvider.APP_METRICA
        )
    }

    /**
     * valueOf matches by constant name and throws IllegalArgumentException if AnalyticsSource has
     * no constant with the same name as the EventSource.
     */
    override fun trackPermissionSelected(source: EventSource, type: PermissionType, isEnabled: Boolean) =
        logPermissionSettingSelected(AnalyticsSource.valueOf(source.name), type, isEnabled)

    override fun trackEmailFilled(flag: Boolean) = logEmailFilled(flag)

    override fun trackAuthCleared() {
    }

    /**
     * Same name-based conversion as above, with the same throw on a missing name.
     */
    override fun trackPermissionShown(source: EventSource, type: PermissionType) =
        logPermissionShown(AnalyticsSource.valueOf(source.name), type)

    override fun trackSplashScreenOpened() = logSplashOpen()

    override fun trackOrderCreated() {
        // Sends only the Firebase "cm_order_created" with base params; no purchase is recorded
        // here.
        analytics.trackEvent("cm_order_created", buildBaseParams(), AnalyticsService.AnalyticsProvider.FIREBASE)
    }

    override fun trackPhoneNumberEntered(success: Boolean, fromPhoneHint: Boolean?) =
        logPhoneNumberEntered(success, fromPhoneHint)

    override fun trackAppLaunched(
        source: String,
        loggerThemeColor: app.theme.ThemeMode?,
        screenParameters: ScreenParameters,
        deeplink: String?
    ) {
    }

    override fun trackRequestMoreShown(activeOrdersCount: Int) = logRequestMoreShown(activeOrdersCount)

    override fun trackRateAppSkipped() = logRateAppSkip()

    override fun trackSplashCleared() {
    }

    override fun trackPhoneConfirmed(confirmed: Boolean) = logNumberConfirmed(confirmed)

    override fun trackAuthCurtainShown(curtainType: String) {
        // Has no AppEventTracker counterpart; goes only to the logger.
        logger.logEvent("Auth - Curtain - Show", hashMapOf("curtain_type" to curtainType).toString())
    }

    override fun trackTariffScreenOpened() = logTariffScreenOpen()

    override fun trackNotAuthLaunch() = logNotAuthLaunch()

    override fun trackAuthCurtainAction(curtainType: String, curtainAction: String) =
        logCurtainAction(curtainType, curtainAction)

    override fun trackRideCleared() {
    }
}
