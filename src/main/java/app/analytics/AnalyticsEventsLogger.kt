/*
 * Implements AnalyticsEvents by turning each call into a named event with a parameter map and
 * sending it to one or more sinks: AnalyticsTracker with an explicit TrackerType, the tagged
 * logger's logEvent, or Firebase In-App Messaging triggers. Many Firebase events carry the shared
 * map from commonParams, which reads device, user, login and session state from the preference
 * stores at call time, so each event reflects the state at the moment it is sent.
 */
package app.analytics

import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import app.main2.MainScreenState
import app.mainscreen2.ApplyButtonGrayReason
import app.theme.ThemeMode
import display.ScreenParameters
import app.settings.AppPreferences
import app.client.ClientPrefs
import analytics.AnalyticsTracker
import analytics.AnalyticsTracker.TrackerType
import app.log.TaggedLogger
import app.order.helpers.SystemActionsHelper
import app.json.AddressJsonFactory
import app.util.SharedInstanceHolder
import app.extensions.toAnalyticsValue
import inappmessaging.ext.getFirebaseInAppMessaging
import tgf.core.addresses.entity.AddressEntity

/**
 * Holds no mutable state of its own, and every event reads the preference stores afresh.
 */
class AnalyticsEventsLogger(
    private val appPrefs: AppPreferences,
    private val clientPrefs: ClientPrefs,
    private val analyticsLib: AnalyticsTracker,
    private val logger: TaggedLogger,
    private val appUtils: SystemActionsHelper
) : AnalyticsEvents {

    /**
     * Builds a fresh HashMap for each event, so no two events share a parameter map. For example,
     * a logged-in user with id 42 and no session yields device_id if one is stored, user_id 42,
     * is_logged_in and no session_id.
     */
    private fun commonParams(): Map<String, Any?> {
        val params = hashMapOf<String, Any?>()
        params.fillCommonParams()
        return params
    }

    private fun MutableMap<String, Any?>.fillCommonParams() {
        appPrefs.getDeviceId()
            .also { deviceId ->
                if (deviceId != null) {
                    put("device_id", deviceId)
                }
            }

        // A user id of 0 counts as missing: takeIf turns it into null, and the also block then
        // skips user_id.
        clientPrefs.getUserId()
            .takeIf { it != 0L }
            .also { userId ->
                if (userId != null) {
                    put("user_id", userId)
                }
            }

        // is_logged_in is always present, stored as the string form of toAnalyticsValue() and not
        // as a Boolean.
        put("is_logged_in", clientPrefs.isAuthorized.toAnalyticsValue().toString())

        // session_id is added only when the preferences hold a non-null session.
        appPrefs.sessionId?.also { sessionId ->
            put("session_id", sessionId)
        }
    }

    override fun trackRideCleared() {
    }

    override fun trackRateAppShown() {
        logger.logEvent("Rate App - Show", null)
    }

    override fun trackMainScreenOpened() {
        analyticsLib.trackEvent("cm_main_screen_open", commonParams(), TrackerType.FIREBASE)
        // Also fires an in-app messaging trigger under the same name as the tracked event.
        getFirebaseInAppMessaging(SharedInstanceHolder).triggerEvent("cm_main_screen_open")
    }

    override fun trackPickupNext(pickUpAddress: AddressEntity?, dropOffAddresses: List<AddressEntity>?) {
        // Reduces the drop-off list to one address via AddressJsonFactory; if that yields null,
        // toAddressTypeName reports it as as_directed.
        val firstDropOf = AddressJsonFactory.toSingleAddress(dropOffAddresses)
        val params = hashMapOf<String, Any?>()

        // pickup_type is left out when there is no pickup, whereas a missing drop-off still gets
        // dropoff_type as_directed.
        if (pickUpAddress != null) {
            params.put("pickup_type", AnalyticsMapper.toAddressTypeName(pickUpAddress))
        }

        params.put("dropoff_type", AnalyticsMapper.toAddressTypeName(firstDropOf))

        // Firebase gets only the common parameters; the address types built above go only to the
        // tagged logger.
        analyticsLib.trackEvent("cm_main_next", commonParams(), TrackerType.FIREBASE)
        logger.logEvent("Ride - Pickup - Next", params)
    }

    override fun trackAddressSearch(args: SearchAddressArgs, address: AddressEntity?) {
    }

    override fun trackOrderCanceled(
        minutesToOrder: Int,
        leftMinutesAfterCreateOrder: Int,
        driverAssigned: Boolean,
        driverArrived: Boolean
    ) {
        // No common parameters here: the map holds just the four cancel fields, with the booleans
        // converted by toFlagString.
        val params = hashMapOf<String, Any>(
            "min_to_order" to minutesToOrder,
            "on_min" to leftMinutesAfterCreateOrder,
            "driver_assigned" to driverAssigned.toFlagString(),
            "driver_arrived" to driverArrived.toFlagString(),
        )
        analyticsLib.trackEvent("cm_order_canceled", params, TrackerType.FIREBASE)
    }

    override fun trackBankCardsCount(count: Int) {
        // Sets a named integer value on the tracker instead of sending an event.
        analyticsLib.setInt("bank_cards_count", count)
    }

    override fun trackAddressChangeReason(
        reason: ApplyButtonGrayReason,
        currentPickUpAddress: AddressEntity?,
        mainScreenState: MainScreenState
    ) {
    }

    override fun trackRateAppRate() {
        logger.logEvent("Rate App - Rate", null)
    }

    override fun trackOrderTaxi(orderId: Long, cityId: Int, totalPrice: Int, tariffId: Int) {
        // client_id comes straight from ClientPrefs, so a 0 id is sent as is, unlike user_id in
        // commonParams.
        val params: Map<String, Any?> = mapOf(
            "client_id" to clientPrefs.getUserId(),
            "order_id" to orderId,
            "city_id" to cityId,
            "order_sum" to totalPrice,
            "auto_type" to tariffId
        )
        // This is the only event in the class routed to APP_METRICA; the other tracker events use
        // FIREBASE.
        analyticsLib.trackEvent("Zakaz taxi", params, TrackerType.APP_METRICA)
    }

    override fun trackPermissionSelected(
        source: EventSource,
        type: PermissionType,
        isEnabled: Boolean
    ) {
        val params = mapOf(
            "source" to AnalyticsMapper.toSourceName(source),
            "type" to AnalyticsMapper.toPermissionName(type),
            "result" to if (isEnabled) "enable" else "disable"
        )
        logger.logEvent("User Settings - Permission - Select", params)
    }

    override fun trackAuthCleared() {
    }

    override fun trackPermissionShown(source: EventSource, type: PermissionType) {
        val params = mapOf(
            "source" to AnalyticsMapper.toSourceName(source),
            "type" to AnalyticsMapper.toPermissionName(type)
        )
        logger.logEvent("User Settings - Permission - Show", params)
    }

    override fun trackSplashScreenOpened() {
        analyticsLib.trackEvent("cm_splash_screen_open", commonParams(), TrackerType.FIREBASE)
        getFirebaseInAppMessaging(SharedInstanceHolder).triggerEvent("cm_splash_screen_open")
    }

    override fun trackOrderCreated() {
        analyticsLib.trackEvent("cm_order_created", commonParams(), TrackerType.FIREBASE)
    }

    /**
     * Only a successful entry produces an event; a failed entry sends nothing.
     */
    override fun trackPhoneNumberEntered(success: Boolean, fromPhoneHint: Boolean?) {

        if (success) {
            analyticsLib.trackEvent(
                "cm_enter_phone_number",
                commonParams(),
                TrackerType.FIREBASE
            )
        }
    }

    override fun trackAppLaunched(
        source: String,
        loggerThemeColor: ThemeMode?,
        screenParameters: ScreenParameters,
        deeplink: String?
    ) {
    }

    override fun trackRequestMoreShown(activeOrdersCount: Int) {
        val params = mapOf(
            "active_orders" to activeOrdersCount,
            "active_order_flow" to "old"
        )
        logger.logEvent("Ride - Request More - Show", params)
    }

    override fun trackEmailFilled(flag: Boolean) {
        // Stores email_filled as a Boolean value on the tracker instead of sending an event.
        analyticsLib.setBoolean("email_filled", flag)
    }

    override fun trackRateAppSkipped() {
        logger.logEvent("Rate App - Skip", null)
    }

    override fun trackSplashCleared() {
    }

    override fun trackPhoneConfirmed(confirmed: Boolean) {
        // The logger event is sent for both outcomes, with success carrying the flag; the Firebase
        // event below follows only a confirmed phone.
        val params = hashMapOf<String, Any>("success" to confirmed)
        logger.logEvent("Auth - Phone - Identity", params)
        if (confirmed) {
            analyticsLib.trackEvent(
                "cm_number_confirmed",
                commonParams(),
                TrackerType.FIREBASE
            )
        }
    }

    override fun trackAuthCurtainShown(curtainType: String) {
        val params = hashMapOf<String, Any?>(
            "curtain_type" to curtainType
        )

        logger.logEvent("Auth - Curtain - Show", params)
    }

    override fun trackTariffScreenOpened() {
        analyticsLib.trackEvent("cm_tariff_screen_open", commonParams(), TrackerType.FIREBASE)
        getFirebaseInAppMessaging(SharedInstanceHolder).triggerEvent("cm_tariff_screen_open")
    }

    override fun trackNotAuthLaunch() {
        analyticsLib.trackEvent("cm_not_auth_launch", commonParams(), TrackerType.FIREBASE)
    }

    override fun trackAuthCurtainAction(curtainType: String, curtainAction: String) {
        val params = hashMapOf<String, Any?>(
            "curtain_type" to curtainType,
            "action_type" to curtainAction
        )

        logger.logEvent("Auth - Curtain - Action", params)
    }

}
