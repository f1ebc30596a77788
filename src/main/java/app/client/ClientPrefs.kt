/*
 * Keeps the client's profile, email choices, agreement flags and preferred radio in the private
 * "client_prefs2" SharedPreferences file. Each property reads and writes through a delegate from
 * PreferenceDelegates, keyed by the companion constants. saveClientInfo copies a server
 * ClientInfoEntity into these properties and normalises the radio fields on the way. Authorization
 * state is not stored here; it is read from the separately injected verification prefs.
 */
package app.client

import android.content.Context
import app.prefs.PreferenceDelegates
import driver.name.ClientInfoEntity
import app.prefs5.UserSettings as VerificationPrefs

class ClientPrefs(context: Context, private val authPrefs: VerificationPrefs) :
    PreferenceDelegates(context.getSharedPreferences("client_prefs2", Context.MODE_PRIVATE)) {

    /**
     * Non-null Long delegate, so a read before any save returns whatever default LongPref
     * supplies.
     */
    var userId: Long by LongPref(userIdKey)

    var clientName: String? by StringPref(clientNameKey)

    var clientEmail: String? by StringPref(clientEmailKey)

    var sendTripReportsEmail: Boolean by BooleanPref(emailReportsKey)

    var sendPromotionsEmail: Boolean by BooleanPref(emailPromotionsKey)

    var isPromoAgreementAccepted: Boolean by BooleanPref(promoAgreementAcceptedKey)

    var isProcessingPersonalDataAgreementAccepted: Boolean by BooleanPref(ppdAgreementAcceptedKey)

    var clientPreferredRadioId: String? by StringPref(radioIdKey)

    var clientPreferredRadioName: String? by StringPref(radioNameKey)

    var clientPreferredRadioFrequency: String? by StringPref(radioFrequencyKey)

    internal var blockedDrivers: Set<String>? by StringSetPref(blockedDriversKey)

    internal var avatarImageMeta: Long by LongPref(profileImageMetaKey)

    val isAuthorized: Boolean
        get() = authPrefs.hasCredentials()

    fun clearPreferences() {
        clearAll()
    }

    /**
     * Leaves isProcessingPersonalDataAgreementAccepted, blockedDrivers and avatarImageMeta
     * untouched, so those keep their earlier stored values.
     */
    fun saveClientInfo(clientInfo: ClientInfoEntity) {
        userId = clientInfo.userId
        clientName = clientInfo.name
        clientEmail = clientInfo.email
        // An empty id is stored as null, so callers can test for absence instead of comparing with
        // "".
        clientPreferredRadioId = clientInfo.preferredRadioId.takeIf { it.isNotEmpty() }
        clientPreferredRadioName = clientInfo.preferredRadioName.takeIf { it.isNotEmpty() }
        // "-" also counts as no frequency: "" or "-" becomes null, while "101.5" is kept.
        clientPreferredRadioFrequency =
            clientInfo.preferredRadioFreq.takeIf {
                it.isNotEmpty() && it != "-"
            }
        sendTripReportsEmail = clientInfo.sendTripReportsEmail
        sendPromotionsEmail = clientInfo.sendPromotionsEmail
        // A null flag in the entity keeps the previously stored consent rather than resetting it
        // to false.
        clientInfo.isPromoAgreementAccepted?.let {
            isPromoAgreementAccepted = it
        }
    }

    companion object {
        private const val userIdKey = "user_id"
        private const val clientNameKey = "client_name"
        private const val clientEmailKey = "client_email"
        private const val profileImageMetaKey = "client_profile_image_meta"
        private const val smsNotificationKey = "sms_notification"
        private const val radioIdKey = "cl_rid"
        private const val radioNameKey = "cl_rnm"
        private const val radioFrequencyKey = "cl_rfm"
        private const val emailReportsKey = "client_email_reports"
        private const val emailPromotionsKey = "client_email_promotions"
        private const val blockedDriversKey = "client_blocked_drivers"
        private const val promoAgreementAcceptedKey = "client_promo_agreement_accepted"
        private const val ppdAgreementAcceptedKey = "client_ppd_agreement_accepted"
    }
}
