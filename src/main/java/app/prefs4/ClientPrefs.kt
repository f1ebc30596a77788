/*
 * Keeps the client's profile, consent flags, last pickup point and polling settings in the shared
 * preferences file "client_prefs", and exposes each entry as a Kotlin property. Each public var
 * delegates to a private pref object, and each pref object is built from a key defined in the
 * companion, so reading or assigning the property goes through that object. All keys are made by
 * clientKey and carry the "client_" prefix. resetPrefs wipes the file and then writes one
 * unprefixed version entry. Companion keys are static fields, so they are set before any instance
 * creates its pref objects.
 */
package app.prefs4

import android.content.Context
import app.prefs.PreferenceStore

/**
 * Mode 0 equals Context.MODE_PRIVATE. Android caches shared preferences by name, so every
 * ClientPrefs in a process reads and writes the same "client_prefs" data, whichever Context built
 * it.
 */
public class ClientPrefs(context : Context) : PreferenceStore(context.getSharedPreferences("client_prefs", 0))
{
    /**
     * Latitude and longitude are two independent string entries. A caller that updates the pickup
     * point should write both, so they never describe different places.
     */
    private val lastPickUpLatPref = StringPref(lastPickUpLatKey)
    private val lastPickUpLngPref = StringPref(lastPickUpLngKey)
    /**
     * Five entries use the Nullable* pref types: the tariff group id, canOrderMore, both request
     * intervals and the scooter restore time. Of these, only the scooter request interval is a
     * Long.
     */
    private val lastSelectedTariffGroupIdPref = NullableIntPref(lastSelectedTariffGroupIdKey)
    private val userIdPref = StringPref(userIdKey)
    private val bonusAltPref = StringPref(bonusKey)
    /**
     * canUseBonus and smsNotification are stored as IntPref rather than BooleanPref, so callers
     * compare them against integer values.
     */
    private val canUseBonusPref = IntPref(canUseBonusKey)
    private val namePref = StringPref(nameKey)
    private val emailPref = StringPref(emailKey)
    private val smsNotificationPref = IntPref(smsNotificationKey)
    private val referralPref = StringPref(referralKey)
    /**
     * Marketing consent is held per channel (email, SMS, push) in three separate boolean entries,
     * so changing one channel leaves the other two as they were.
     */
    private val marketingByEmailPref = BooleanPref(marketingByEmailKey)
    private val marketingBySmsPref = BooleanPref(marketingBySmsKey)
    private val marketingByPushPref = BooleanPref(marketingByPushKey)
    private val needShowMailHintPref = BooleanPref(needShowMailHintKey)
    private val isNewClientPref = BooleanPref(isNewClientKey)
    private val hasHomeAddressPref = BooleanPref(hasHomeAddressKey)
    private val salePref = StringPref(saleKey)
    private val geoStreamingEnabledPref = BooleanPref(geoStreamingEnabledKey)
    private val needShowFollowMePref = BooleanPref(needShowFollowMeKey)
    private val needShowDonationPref = BooleanPref(needShowDonationKey)
    private val canOrderMorePref = NullableIntPref(canOrderMoreKey)
    private val userLicenceAcceptedPref = BooleanPref(userLicenceAcceptKey)
    private val scooterTermsOfUseAcceptedPref = BooleanPref(scooterTermsOfUseAcceptKey)
    private val scootersRequestIntervalPref = NullableLongPref(scootersRequestIntervalKey)
    private val timeToRestoreScooterFlowPref = NullableIntPref(timeToRestoreScooterFlowKey)
    private val carsharingCarsRequestIntervalPref = NullableIntPref(carsharingRequestIntervalKey)
    private val authProviderIdStorePref = StringPref(authProviderIdKey)
    private val urentAppLinkPref = StringPref(urentAppLinkKey)
    /**
     * This is the only pref here built with a second argument, -1; every other IntPref passes only
     * its key.
     */
    private val clientInfoExistsPref = IntPref(clientInfoExistsKey, -1)

    /**
     * clear() and putInt are queued in one editor, and clear is applied before the puts on commit.
     * So the whole file is emptied and the version entry survives. apply() writes asynchronously,
     * so a crash right after this call can lose the reset.
     */
    public fun resetPrefs() = getPrefs().edit().clear().putInt("zennomex_pref_version", 1).apply()

    /**
     * Each `by` routes get and set through the pref object's delegate methods. Where no type is
     * written, the property type comes from that pref class.
     */
    public var userId by userIdPref
    public var bonus by bonusAltPref
    /**
     * Some properties state Int or Boolean explicitly. This matches the type their pref object
     * already supplies and does not convert anything.
     */
    public var canUseBonus: Int by canUseBonusPref
    public var name by namePref
    public var email by emailPref
    public var smsNotification by smsNotificationPref
    public var referral by referralPref
    public var isMarketingByEmailEnabled: Boolean by marketingByEmailPref
    public var isMarketingBySmsEnabled: Boolean by marketingBySmsPref
    public var isMarketingByPushEnabled: Boolean by marketingByPushPref
    public var isNeedShowMailHint: Boolean by needShowMailHintPref
    public var isNewClient: Boolean by isNewClientPref
    public var hasHomeAddress: Boolean by hasHomeAddressPref
    public var sale by salePref
    public var geoStreamingEnabled: Boolean by geoStreamingEnabledPref
    public var needShowFollowMe: Boolean by needShowFollowMePref
    public var needShowDonation: Boolean by needShowDonationPref
    public var canOrderMoreOption by canOrderMorePref
    public var isUserLicenceAccepted: Boolean by userLicenceAcceptedPref
    public var isScooterTermsOfUseAccepted: Boolean by scooterTermsOfUseAcceptedPref
    /**
     * The time unit appears only in the property name; the stored key
     * "client_scooters_request_interval" carries none. Callers must keep writing seconds so that
     * old values are still read correctly.
     */
    public var scootersRequestIntervalInSeconds by scootersRequestIntervalPref
    public var timeToRestoreScooterFlowInMinutes by timeToRestoreScooterFlowPref
    public var carsharingCarsRequestIntervalInSeconds by carsharingCarsRequestIntervalPref
    public var authProviderIdPref by authProviderIdStorePref
    public var lastSelectedTariffGroupId by lastSelectedTariffGroupIdPref
    public var urentAppLink by urentAppLinkPref
    public var clientInfoExists by clientInfoExistsPref
    public var lastPickUpLat by lastPickUpLatPref
    public var lastPickUpLng by lastPickUpLngPref

    public companion object {
        private val phoneNumberKey = clientKey("phone_number")
        private val userIdKey = clientKey("user_id")
        private val bonusKey = clientKey("bonus")
        private val canUseBonusKey = clientKey("can_use_bonus")
        private val nameKey = clientKey("name")
        private val emailKey = clientKey("email")
        private val smsNotificationKey = clientKey("sms_notification")
        private val referralKey = clientKey("referral")
        private val saleKey = clientKey("sale")
        private val geoStreamingEnabledKey = clientKey("geo_streaming_enabled")
        private val needShowFollowMeKey = clientKey("need_show_follow_me")
        private val needShowDonationKey = clientKey("need_show_donation")
        private val marketingByEmailKey = clientKey("is_marketing_by_email_enabled")
        private val marketingBySmsKey = clientKey("is_marketing_by_sms_enabled")
        private val marketingByPushKey = clientKey("is_marketing_by_push_enabled")
        private val needShowMailHintKey = clientKey("is_need_show_mail_hint")
        private val hasHomeAddressKey = clientKey("has_home_address")
        private val lastSelectedTariffGroupIdKey = clientKey("last_selected_tariff_group_id")
        private val canOrderMoreKey = clientKey("can_order_more")
        private val userLicenceAcceptKey = clientKey("user_licence_accept")
        private val scooterTermsOfUseAcceptKey = clientKey("scooter_terms_of_use_accept")
        private val selectedFastestRideTariffsKey = clientKey("selected_fastest_ride_tariffs")
        private val isNewClientKey = clientKey("is_new_client")
        private val authProviderIdKey =  clientKey("auth_provider_id")
        private val clientInfoExistsKey = clientKey("client_info_exists")
        private val useGoogleSearchKey = clientKey("use_google_search")
        private val lastPickUpLatKey = clientKey("last_pick_up_lat")
        private val lastPickUpLngKey = clientKey("last_pick_up_lng")
        private val mtsMoneyPhoneKey = clientKey("mts_money_phone")
        private val scootersRequestIntervalKey = clientKey("scooters_request_interval")
        private val carsharingRequestIntervalKey = clientKey("carsharing_request_interval")
        private val urentAppLinkKey = clientKey("urent_app_link")
        private val timeToRestoreScooterFlowKey = clientKey("time_to_restore_scooter_flow")
        private val minBonusSumKey = clientKey("min_bonus_sum")
        private val hasCardsKey = clientKey("has_cards")
        private val invitationCodeKey = clientKey("invitation_code")
        private val isDiscountHomeActiveKey = clientKey("is_discount_home_active")
        private val canOrderMoreTextKey = clientKey("can_order_more_text")
        private val maxOrdersFromAppKey = clientKey("max_orders_from_app")
        private val maxOrdersFromAppTextKey = clientKey("max_orders_from_app_text")

        /**
         * The prefix keeps client entries apart from the unprefixed version key written by
         * resetPrefs. For example, "user_id" becomes "client_user_id".
         */
        private fun clientKey(s : String) = "client_$s"
    }
}
