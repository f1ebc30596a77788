/*
 * Stores app-wide settings, identifiers, onboarding flags and per-order markers in one private
 * SharedPreferences file. Most values are properties whose delegates come from PreferenceStore and
 * each map to one key. Per-order data is edited directly on prefs, as string sets or a
 * comma-joined string: entries are added as orders progress, looked up by order id, and cut back
 * by retainActiveOrderIds to the orders still active. Server addresses are kept as serialized
 * strings, merged by addServerAddresses and filtered by age in getServerAddresses.
 * resetPreferences clears the whole file but keeps a fixed list of values across the clear.
 */
package app.settings

import android.content.Context
import app.core.resources.AppUtils
import app.core.resources.CacheDuration
import app.prefs.PreferenceStore
import app.server2.ServerAddress
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Locale

/**
 * The constructor opens the private "app_prefs" file and hands it to PreferenceStore as prefs.
 * context, appUtils and gson are plain parameters, not fields, so they can only be used while the
 * object is built: appUtils in init, and gson in the unreadDiscountNotices delegate.
 */
class AppPreferences(
    context: Context,
    appUtils: AppUtils,
    gson: Gson
) : PreferenceStore(context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)) {

    var appVersion by NullableIntPref(appVersionKey)
    var deviceId by StringPref(deviceIdKey)
    var deviceUUID by StringPref(deviceUuidKey)
    var androidId by StringPref(androidIdKey)
    var sessionId by StringPref(sessionIdKey)
    var mindboxUUID by StringPref(mindboxUuidKey)
    var appInstallationId by StringPref(appInstallationIdKey)
        /**
         * The setter is private, so other code can only set this id through
         * updateAppInstallationId.
         */
        private set
    var gcmToken by StringPref(gcmTokenKey)
    var gcmTokenLastSend by LongPref(gcmTokenSendKey)
    var databaseVersion by NullableIntPref(databaseVersionKey)
    var trackingOrderId by StringPref(trackingOrderIdKey)
    /**
     * The stored default is true, and init also writes true on every construction, so a false
     * value never lasts past the next time this class is created.
     */
    var isShowEnableLocationDialog by BooleanPref(showEnableLocationDialogKey, true)
    var isCallsPermissionRequested by BooleanPref(callsPermissionRequestKey)
    var webViewNotificationUrl by StringPref(webViewNotificationUrlKey)

    /**
     * Language and country are stored as two separate strings and joined back into a Locale only
     * in getLocale.
     */
    private var localeLanguage by StringPref(localeLanguageKey)
    private var localeCountry by StringPref(localeCountryKey)

    /**
     * This is an in-memory cache of the Locale that getLocale builds. It is not persisted, and
     * resetPreferences does not clear it.
     */
    private var locale: Locale? = null

    var isFirstLaunch by BooleanPref(isFirstLaunchKey, true)
    var isLocationPermissionAsked by BooleanPref(locationPermissionAskedKey)
    /**
     * This is private and is only written through setLocationPermissionGranted, which stores the
     * value as given.
     */
    private var grantedLocationPermission by BooleanPref(locationPermissionGrantedKey)
    var isNotificationsPermissionAsked by BooleanPref(notificationsPermissionAskedKey)
    /**
     * rateAppTimestamp is read once in init to work out sessionExpired. resetPreferences keeps it,
     * so the expiry state survives a reset.
     */
    var rateAppTimestamp by NullableLongPref(rateAppTimestampKey)
    var isAppInstallHandled by BooleanPref(appInstallHandledKey)
    var isFirstNewOrderHandled by BooleanPref(firstNewOrderHandledKey)
    var isFirstCalculationHandled by BooleanPref(firstCalculationHandledKey)
    var loyaltyProgramOpenedFrom by StringPref(loyaltyProgramOpenedFromKey)
    var appsFlyerId by StringPref(appsFlyerIdKey)
    var appsFlyerChannel by StringPref(appsFlyerChannelKey)
    var appsFlyerSource by StringPref(appsFlyerSourceKey)
    var appsFlyerCampaign by StringPref(appsFlyerCampaignKey)
    var myTrackerInstanceId by StringPref(myTrackerInstanceIdKey)
    var advertisingId by StringPref(advertisingIdKey)
    var newYearStoryShowedCounter by IntPref(newYearStoryCounterKey)
    var newYearStoryUserClicked by BooleanPref(newYearStoryUserClickedKey)
    var isReferralButtonClicked by BooleanPref(referralButtonClickedKey)
    var deferredDeeplink by StringPref(deferredDeeplinkKey)
    var isNeedHandleDeferredDeeplink by BooleanPref(needHandleDeferredDeeplinkKey, true)
    var isNeedShowHoldOnboarding by BooleanPref(needShowHoldOnboardingKey, true)
    var isStartOnboardingShown by BooleanPref(startOnboardingShownKey)
    var isGooglePayOnboardingShown by BooleanPref(googlePayOnboardingShownKey)
    var isFollowMeOnboardingShown by BooleanPref(followMeOnboardingShownKey)
    var isGiftsOnboardingShown by BooleanPref(giftsOnboardingShownKey)
    var isDiscountOutCityOnboardingShown by BooleanPref(discountOutCityOnboardingShownKey)
    var isDiscountScreenWasShowed by BooleanPref(discountScreenWasShowedKey)
    var discountHintShowedTimes by IntPref(discountHintShowedTimesKey)
    var discountCenterShowedTimes by IntPref(discountCenterShowedTimesKey)
    var isDeliveryTariffOnboardingShown by BooleanPref(deliveryTariffOnboardingShownKey)
    var isLongWaitDiscountOnboardingShown by BooleanPref(longWaitDiscountOnboardingShownKey)
    var isScootersOnboardingShown by BooleanPref(scootersOnboardingShownKey)
    var isFastestTariffOnboardingShown by BooleanPref(fastestTariffOnboardingShownKey)
    var isLoyaltyProgramOnboardingShown by BooleanPref(loyaltyProgramOnboardingShownKey)
    var isFastestTariffSelected by BooleanPref(fastestTariffSelectedKey)
    var isMultiPageScootersNewFlowOnboardingShown by BooleanPref(multiPageScootersNewFlowOnboardingShownKey)
    var isMultiPageScootersInstructionOnboardingShown by BooleanPref(multiPageScootersInstructionOnboardingShownKey)
    var isMultiPageCarsharingOnboardingShown by BooleanPref(multiPageCarsharingOnboardingShownKey)
    var isTaxiForFriendOnboardingShown by BooleanPref(taxiForFriendOnboardingShownKey)

    var isDarkThemeEnabled by BooleanPref(themeKey)

    var needShowUnreadSupportIcon by BooleanPref(needShowUnreadSupportIconKey)

    var isLoggingGzipUploadRequest by BooleanPref(loggingGzipUploadRequestKey)
    var serverSession by StringPref(serverSessionKey)

    var lastGpsLocation by GeoPointPref(lastGpsLocationKey)
    var lastPickUpLocation by GeoPointPref(lastPickUpLocationKey)

    var statusBarHeight by IntPref(statusBarHeightKey)

    var partialPaymentByBonusTestGroupProcessed by BooleanPref(partialPaymentByBonusTestGroupProcessedKey)
    var partialPaymentBySberSpasiboTestGroupProcessed by BooleanPref(partialPaymentBySberSpasiboTestGroupProcessedKey)
    var partialPaymentBySberSpasiboSuperTestForcedGroupRejected by BooleanPref(partialPaymentBySberSpasiboSuperTestForcedGroupRejectedKey)

    /**
     * Gson needs the full generic type to read back HashMap<Int, Int>, so it is captured with an
     * anonymous TypeToken subclass.
     */
    var unreadDiscountNotices by MapPref<Int, Int>(gson, unreadDiscountNoticesKey, object : TypeToken<HashMap<Int, Int>>() {}.type)

    var isFastestWithOptionsTooltipWasShown by BooleanPref(fastestWithOptionsTooltipWasShownKey)

    var isPermissionRequestDialogForSharedAccountWasShown by BooleanPref(permissionRequestDialogForSharedAccountWasShownKey)

    var isPermissionsOnbardingDialogForSharedAccountWasShown by BooleanPref(permissionsOnboardingDialogForSharedAccountWasShownKey)

    var isInvitationToPersonalAccountDialogWasShown by BooleanPref(invitationToPersonalAccountDialogWasShownKey)

    var choosePaymentTypeForBusinessAccountMessageShowedCounter by NullableIntPref(choosePaymentTypeForBusinessAccountMessageShowedCounterKey)

    var isBusinessAccountTooltipWasShown by BooleanPref(businessAccountTooltipWasShownKey)

    /**
     * Holds serialized ServerAddress strings. Only getServerAddresses, addServerAddresses and
     * clearAddedServerAddresses read or write it.
     */
    private var _addedServerAddresses by StringSetPref(addDpsrvadr2Key)

    /**
     * Set once in init and never changed. A later write to rateAppTimestamp does not affect it
     * until a new instance is created.
     */
    private val sessionExpired: Boolean

    /**
     * This public view is read-only, so callers cannot change the value fixed in init.
     */
    val isSessionExpired: Boolean
        get() = sessionExpired

    /**
     * The delegated properties above are declared before this block, so they are ready to read and
     * write by the time it runs.
     */
    init {
        isShowEnableLocationDialog = true
        // Ids are filled only when none is stored, so an id that already exists is never replaced
        // by a new one.
        if (deviceId == null) {
            deviceId = appUtils.getOrCreateDeviceId()
        }
        if (androidId == null) {
            androidId = appUtils.getStoredDeviceId()
        }
        val timestamp = rateAppTimestamp
        // Computed once from rateAppTimestamp and never recomputed, so the flag stays fixed for
        // the life of this instance. With no timestamp stored, the session counts as expired. A
        // timestamp exactly the cache duration old also counts as expired, because the test is
        // >=.
        sessionExpired = timestamp == null || System.currentTimeMillis() - timestamp >= CacheDuration.getCacheDuration()
    }

    /**
     * The key is the tooltip prefix joined directly to name with no separator. For example, name
     * "promo" gives "app_tooltip_show_timepromo".
     */
    fun saveTooltipShowTime(name: String, timestamp: Long) {
        prefs.edit().putLong(tooltipShowTimeKey + name, timestamp).apply()
    }

    /**
     * Entries have the form "orderId:timestamp". The colon in the prefix stops order 12 from
     * matching an entry such as "123:500". If several entries share an order id, find returns
     * whichever one comes first in the set's iteration order.
     */
    fun getStartSelectionTimestamp(orderId: Long): Long? {
        val selectionTimes = prefs.getStringSet(startSelectionTimestampKey, null) ?: return null
        return selectionTimes.find { it.startsWith("$orderId:") }?.let {
            // "42:1700" splits into ["42", "1700"] and returns 1700. A second part that is not a
            // number gives null.
            val split = it.split(":")
            if (split.size >= 2) {
                return split[1].toLongOrNull()
            }
            return null
        }
    }

    fun hasBetterCarClassMessage(orderId: Long): Boolean {
        // This returns true only when the set is stored and holds the id. A missing set gives
        // false.
        return prefs.getStringSet(betterCarClassMessageShownKey, null)?.toMutableSet()?.contains(orderId.toString()) == true
    }

    private fun retainBetterCarClassOrders(trackingOrdersIds: Set<Long>) {
        // A set returned by getStringSet must not be modified, so a copy is filtered and written
        // back. When the key is absent, nothing is written.
        prefs.getStringSet(betterCarClassMessageShownKey, null)?.toMutableSet()?.let {
            it.retainAll(trackingOrdersIds.map { it.toString() }.toSet())
            prefs.edit().putStringSet(betterCarClassMessageShownKey, it).apply()
        }
    }

    /**
     * This works like retainBetterCarClassOrders, but on the set that records came-out events per
     * order.
     */
    private fun retainCameOutOrders(trackingOrdersIds: Set<Long>) {
        prefs.getStringSet(cameOutSentKey, null)?.toMutableSet()?.let {
            it.retainAll(trackingOrdersIds.map { it.toString() }.toSet())
            prefs.edit().putStringSet(cameOutSentKey, it).apply()
        }
    }

    /**
     * This keeps an "orderId:timestamp" entry only if its prefix matches an active id. With active
     * ids {7}, the entries "7:100" and "8:200" become {"7:100"}. An empty id set stores an empty
     * set.
     */
    private fun retainStartSelectionOrders(trackingOrdersIds: Set<Long>) {
        prefs.getStringSet(startSelectionTimestampKey, null)?.let { set ->
            val filtered = mutableListOf<String>()
            for (timestamp in set) {
                for (orderId in trackingOrdersIds) {
                    if (timestamp.startsWith("$orderId:")) {
                        filtered.add(timestamp)
                        break
                    }
                }
            }
            prefs.edit().putStringSet(startSelectionTimestampKey, filtered.toSet()).apply()
        }
    }

    fun getServerAddresses(): List<ServerAddress> {
        val saved = _addedServerAddresses
        // Only entries that can be read back and are younger than the allowed age are kept
        val addresses = saved
            ?.mapNotNull { it?.let { serialized -> ServerAddress.parse(serialized) } }
            ?.filter { System.currentTimeMillis() - it.createTime < CacheDuration.getCacheDuration() }
            ?: emptyList()
        // The store is rewritten only when entries were dropped, which saves a write on most
        // reads. For example, three stored strings with one unreadable and one too old return one
        // address, and one string is written back.
        if (saved != null && saved.size != addresses.size) {
            _addedServerAddresses = addresses.map { it.serialize() }.toSet()
        }
        return addresses
    }

    /**
     * Long.MIN_VALUE marks a missing key, so a timestamp actually stored as Long.MIN_VALUE also
     * reads back as null.
     */
    fun getTooltipShowTime(name: String): Long? {
        val timestamp = prefs.getLong(tooltipShowTimeKey + name, Long.MIN_VALUE)
        return if (timestamp == Long.MIN_VALUE) null else timestamp
    }

    /**
     * The stored set is read without copying because it is only queried here.
     */
    fun isCameOutSent(orderId: Long): Boolean {
        return prefs.getStringSet(cameOutSentKey, null)?.contains(orderId.toString()) == true
    }

    /**
     * When nothing is stored, this starts from an empty set. Adding an id that is already present
     * changes nothing, because it is a set.
     */
    fun addBetterCarClassOrder(orderId: Long) {
        val set = prefs.getStringSet(betterCarClassMessageShownKey, null)?.toMutableSet() ?: hashSetOf()
        set.add(orderId.toString())
        prefs.edit().putStringSet(betterCarClassMessageShownKey, set).apply()
    }

    /**
     * With nothing stored, the list starts out holding orderId, so the contains check below skips
     * adding it a second time.
     */
    fun addOrderRateShown(orderId: Long) {
        val orders = prefs.getString(orderRateShownKey, null)
            ?.let { it.split(",").toMutableList() }
            ?: mutableListOf(orderId.toString())
        if (!orders.contains(orderId.toString())) orders.add(orderId.toString())
        // Only the last ORDER_RATE_SHOWN_KEEP_SIZE ids are kept, oldest first. Stored "1,2,3,4,5"
        // plus order 6 gives six ids, and subList(1, 6) saves "2,3,4,5,6". These ids are not
        // pruned by retainActiveOrderIds.
        val lastOrders = if (orders.size >= ORDER_RATE_SHOWN_KEEP_SIZE) orders.subList(orders.size - ORDER_RATE_SHOWN_KEEP_SIZE, orders.size) else orders
        prefs.edit().putString(orderRateShownKey, lastOrders.joinToString(",")).apply()
    }

    /**
     * This splits on commas and compares whole ids, so order 2 does not match a stored "12".
     */
    fun isOrderRateShown(orderId: Long): Boolean {
        val orders = prefs.getString(orderRateShownKey, null)
        return orders?.let { it.split(",").contains(orderId.toString()) } == true
    }

    /**
     * Each call adds a new "orderId:timestamp" string. Calling it again for the same order with a
     * different timestamp leaves two entries for that order.
     */
    fun addStartSelectionTimestamp(orderId: Long, timestamp: Long) {
        val set = prefs.getStringSet(startSelectionTimestampKey, null)?.toMutableSet() ?: hashSetOf()
        set.add("$orderId:$timestamp")
        prefs.edit().putStringSet(startSelectionTimestampKey, set).apply()
    }

    /**
     * As in addBetterCarClassOrder, a copy of the set is extended and written back under
     * cameOutSentKey.
     */
    fun addCameOutOrder(orderId: Long) {
        val set = prefs.getStringSet(cameOutSentKey, null)?.toMutableSet() ?: hashSetOf()
        set.add(orderId.toString())
        prefs.edit().putStringSet(cameOutSentKey, set).apply()
    }

    /**
     * Only stores an id while none is stored. Once one is stored this call does nothing, and
     * the setter is private to this class.
     */
    fun updateAppInstallationId(appInstallationId: String?) {
        if (this.appInstallationId == null) {
            this.appInstallationId = appInstallationId
        }
    }

    /**
     * New addresses are decrypted and placed first, then stored ones are parsed, decrypted and
     * appended. distinctBy keeps the first entry for each url, so a new address replaces a stored
     * one with the same url. Stored strings that do not parse are dropped. Age is not checked
     * here; getServerAddresses applies that check on read.
     */
    fun addServerAddresses(addresses: List<ServerAddress>) {
        val saved = addresses.map(ServerAddress::decrypt).toMutableList()
        _addedServerAddresses?.mapNotNull { it?.let { serialized -> ServerAddress.parse(serialized) }?.decrypt() }?.let(saved::addAll)
        _addedServerAddresses = saved.distinctBy { it.url }.map { it.serialize() }.toSet()
    }

    /**
     * Values are copied into locals before the clear, because the clear wipes every key, including
     * the ones read through the delegates. Anything not copied here, such as appInstallationId,
     * isFirstLaunch or the stored locale, is lost.
     */
    fun resetPreferences() {
        val version = appVersion
        val deviceId = deviceId
        val androidId = androidId
        val sessionId = sessionId
        val appsFlyerId = appsFlyerId
        val mindboxUuid = mindboxUUID
        val rateAppTimestamp = rateAppTimestamp
        val isAppInstallHandled = isAppInstallHandled
        val isReferralButtonClicked = isReferralButtonClicked
        val isFirstNewOrderHandled = isFirstNewOrderHandled
        val isNeedShowHoldOnboarding = isNeedShowHoldOnboarding
        val isGooglePayOnboardingShown = isGooglePayOnboardingShown
        val isFollowMeOnboardingShown = isFollowMeOnboardingShown
        val isLoyaltyProgramOnboardingShown = isLoyaltyProgramOnboardingShown
        val lastGpsLocation = lastGpsLocation
        val lastPickUpLocation = lastPickUpLocation
        val partialPaymentByBonusTestGroupProcessed = partialPaymentByBonusTestGroupProcessed
        val gcmToken = gcmToken
        // SharedPreferences applies clear before any other edit in the same editor, so the version
        // int survives the clear in this single apply.
        prefs.edit().clear().putInt("zennomex_pref_version", 1).apply()

        this.appVersion = version
        this.deviceId = deviceId
        this.mindboxUUID = mindboxUuid
        this.androidId = androidId
        this.sessionId = sessionId
        this.appsFlyerId = appsFlyerId
        this.rateAppTimestamp = rateAppTimestamp
        this.isAppInstallHandled = isAppInstallHandled
        this.isFirstNewOrderHandled = isFirstNewOrderHandled
        this.isNeedShowHoldOnboarding = isNeedShowHoldOnboarding
        this.isGooglePayOnboardingShown = isGooglePayOnboardingShown
        this.isFollowMeOnboardingShown = isFollowMeOnboardingShown
        this.isLoyaltyProgramOnboardingShown = isLoyaltyProgramOnboardingShown
        this.lastGpsLocation = lastGpsLocation
        this.lastPickUpLocation = lastPickUpLocation
        this.partialPaymentByBonusTestGroupProcessed = partialPaymentByBonusTestGroupProcessed
        this.gcmToken = gcmToken
        // The flag is written back only when it was true, so a false value is left absent rather
        // than stored.
        if (isReferralButtonClicked) {
            this.isReferralButtonClicked = isReferralButtonClicked
        }
    }

    fun setLocationPermissionGranted(granted: Boolean) {
        grantedLocationPermission = granted
    }

    /**
     * A null locale is ignored, so this cannot clear a saved locale. Both the cache and the two
     * stored strings are updated together.
     */
    fun setLocale(locale: Locale?) {
        if (locale != null) {
            this.locale = locale
            localeLanguage = locale.language
            localeCountry = locale.country
        }
    }

    /**
     * This writes an empty set rather than removing the key, so getServerAddresses then returns an
     * empty list.
     */
    fun clearAddedServerAddresses() {
        _addedServerAddresses = setOf()
    }

    /**
     * The Locale is built only when both parts are stored, then cached in locale. Later changes to
     * the stored strings made without setLocale are not picked up once the cache is set.
     */
    fun getLocale(): Locale? {
        if (locale == null && localeLanguage != null && localeCountry != null) {
            locale = Locale(localeLanguage, localeCountry)
        }
        return locale
    }

    /**
     * This prunes the three per-order sets to the given ids. An empty set clears any of the three
     * that exist. The order-rate list keeps its own size cap instead.
     */
    fun retainActiveOrderIds(activeOrderIds: Set<Long>) {
        retainBetterCarClassOrders(activeOrderIds)
        retainCameOutOrders(activeOrderIds)
        retainStartSelectionOrders(activeOrderIds)
    }

    companion object {
        /**
         * This key alone is public, so code outside this class can refer to the stored theme key.
         */
        val themeKey = "current_app_theme".appPrefKey()
        private val appVersionKey = "app_version".appPrefKey()
        private val deviceIdKey = "device_id".appPrefKey()
        private val deviceUuidKey = "device_uuid".appPrefKey()
        private val androidIdKey = "android_id".appPrefKey()
        private val sessionIdKey = "session_id".appPrefKey()
        private val appInstallationIdKey = "app_installation_id".appPrefKey()
        private val mindboxUuidKey = "minbox_uuid".appPrefKey()
        private val gcmTokenKey = "gcm_token".appPrefKey()
        private val gcmTokenSendKey = "gcm_token_send".appPrefKey()
        private val databaseVersionKey = "db_version".appPrefKey()
        private val trackingOrderIdKey = "tracking_order_id".appPrefKey()
        private val showEnableLocationDialogKey = "show_enable_location_dialog".appPrefKey()
        private val callsPermissionRequestKey = "calls_permission_request".appPrefKey()
        private val webViewNotificationUrlKey = "web_view_notification_url".appPrefKey()
        private val localeLanguageKey = "app_locale_language".appPrefKey()
        private val localeCountryKey = "app_locale_country".appPrefKey()
        private val isFirstLaunchKey = "is_first_launch".appPrefKey()
        private val locationPermissionAskedKey = "location_permission_asked".appPrefKey()
        private val locationPermissionGrantedKey = "location_permission_granted".appPrefKey()
        private val notificationsPermissionAskedKey = "notifications_permission_asked".appPrefKey()
        private val rateAppTimestampKey = "rate_app_timestamp".appPrefKey()
        private val appInstallHandledKey = "app_install_handled".appPrefKey()
        private val firstNewOrderHandledKey = "first_new_order_handled".appPrefKey()
        private val cameOutSentKey = "came_out_sent".appPrefKey()
        private val startSelectionTimestampKey = "start_selection_timestamp".appPrefKey()
        private val orderRateShownKey = "order_rate_shown".appPrefKey()
        private val appsFlyerIdKey = "apps_flyer_id".appPrefKey()
        private val appsFlyerChannelKey = "apps_flyer_channel".appPrefKey()
        private val appsFlyerSourceKey = "apps_flyer_source".appPrefKey()
        private val appsFlyerCampaignKey = "apps_flyer_campaign".appPrefKey()
        private val myTrackerInstanceIdKey = "my_tracker_instance_id".appPrefKey()
        private val advertisingIdKey = "advertising_id".appPrefKey()
        private val newYearStoryCounterKey = "new_year_story_counter".appPrefKey()
        private val newYearStoryUserClickedKey = "new_year_story_user_clicked".appPrefKey()
        private val referralButtonClickedKey = "referral_button_clicked".appPrefKey()
        private val betterCarClassMessageShownKey = "better_car_class_message_shown".appPrefKey()
        private val deferredDeeplinkKey = "deferred_deeplink".appPrefKey()
        private val needHandleDeferredDeeplinkKey = "need_handle_deferred_deeplink".appPrefKey()
        private val needShowHoldOnboardingKey = "need_show_hold_onboarding".appPrefKey()
        private val startOnboardingShownKey = "start_onboarding_shown".appPrefKey()
        private val googlePayOnboardingShownKey = "google_pay_onboarding_shown".appPrefKey()
        private val followMeOnboardingShownKey = "follow_me_onboarding_shown".appPrefKey()
        private val giftsOnboardingShownKey = "gifts_onboarding_shown".appPrefKey()
        private val discountScreenWasShowedKey = "discount_screen_was_showed".appPrefKey()
        private val discountHintShowedTimesKey = "discount_hint_showed_times".appPrefKey()
        private val discountCenterShowedTimesKey = "discount_center_showed_times".appPrefKey()
        private val discountOutCityOnboardingShownKey = "discount_out_city_onboarding_shown".appPrefKey()
        private val deliveryTariffOnboardingShownKey = "delivery_tariff_onboarding_shown".appPrefKey()
        private val longWaitDiscountOnboardingShownKey = "long_wait_discount_onboarding_shown".appPrefKey()
        private val scootersOnboardingShownKey = "scooters_onboarding_shown".appPrefKey()
        private val fastestTariffOnboardingShownKey = "fastest_tariff_onboarding_shown".appPrefKey()
        private val loyaltyProgramOnboardingShownKey = "loyalty_program_onboarding_shown".appPrefKey()
        private val fastestTariffSelectedKey = "fastest_tariff_selected".appPrefKey()
        private val multiPageScootersNewFlowOnboardingShownKey = "multi_page_scooters_new_flow_onboarding_shown".appPrefKey()
        private val multiPageScootersInstructionOnboardingShownKey = "multi_page_scooters_instruction_onboarding_shown".appPrefKey()
        private val multiPageCarsharingOnboardingShownKey = "multi_page_carsharing_onboarding_shown".appPrefKey()
        private val taxiForFriendOnboardingShownKey = "taxi_for_friend_onboarding_shown".appPrefKey()
        private val unreadDiscountNoticesKey = "unread_discount_notices".appPrefKey()
        private val loyaltyProgramOpenedFromKey = "loyalty_program_opened_from".appPrefKey()
        private val tooltipShowTimeKey = "tooltip_show_time".appPrefKey()
        private val needShowUnreadSupportIconKey = "need_show_unread_support_icon".appPrefKey()
        private val loggingGzipUploadRequestKey = "logging_gzip_upload_request".appPrefKey()
        private val serverSessionKey = "server_session".appPrefKey()
        private val lastGpsLocationKey = "last_gps_location".appPrefKey()
        private val lastPickUpLocationKey = "last_pick_up_location".appPrefKey()
        private val statusBarHeightKey = "status_bar_height".appPrefKey()
        private val firstCalculationHandledKey = "first_calculation_handled".appPrefKey()
        private val partialPaymentByBonusTestGroupProcessedKey = "partial_payment_by_bonus_test_group_processed".appPrefKey()
        private val partialPaymentBySberSpasiboTestGroupProcessedKey = "partial_payment_by_sber_spasibo_test_group_processed".appPrefKey()
        private val partialPaymentBySberSpasiboSuperTestForcedGroupRejectedKey =
            "partial_payment_by_sber_spasibo_super_test_forced_group_rejected".appPrefKey()
        private val fastestWithOptionsTooltipWasShownKey = "fastest_with_options_tooltip_was_shown".appPrefKey()
        private val permissionRequestDialogForSharedAccountWasShownKey = "is_permission_request_dialog_for_shared_account_was_shown".appPrefKey()
        private val permissionsOnboardingDialogForSharedAccountWasShownKey = "is_permissions_onboarding_dialog_for_shared_account_was_shown".appPrefKey()
        private val invitationToPersonalAccountDialogWasShownKey = "is_invitation_to_personal_account_dialog_was_shown".appPrefKey()
        private val choosePaymentTypeForBusinessAccountMessageShowedCounterKey =
            "choose_payment_type_for_business_account_message_showed_counter".appPrefKey()
        private val businessAccountClosedBannersIdsKey = "business_account_closed_banners_ids".appPrefKey()
        private val businessAccountTooltipWasShownKey = "key_business_account_tooltip_was_shown".appPrefKey()
        private val needShowDestinationsOnboardingKey = "need_show_destinations_onboarding".appPrefKey()
        private val needShowDestinationsGuideKey = "need_show_destinations_guide".appPrefKey()
        private val showNewUpcomingTripMessageKey = "show_new_upcoming_trip_message".appPrefKey()
        private val pplOnboardingShownKey = "ppl_onboarding_shown".appPrefKey()
        private val donationOnboardingShownKey = "donation_onboarding_shown".appPrefKey()
        private val carpoolOnboardingShownKey = "carpool_onboarding_shown".appPrefKey()
        private val needUpdateAbTestParamsOnStartKey = "need_update_ab_test_params_on_start".appPrefKey()
        private val addDpsrvadr2Key = "add_dpsrvadr2".appPrefKey()
        /**
         * This caps the number of order ids kept by addOrderRateShown.
         */
        private const val ORDER_RATE_SHOWN_KEEP_SIZE = 5

        /**
         * Every key gets the "app_" prefix, so "device_id" is stored as "app_device_id".
         */
        private fun String.appPrefKey() = "app_$this"
    }
}
