/*
 * Holds a client's profile data and converts notification preferences to and from a Long bitmask,
 * with positions 0, 1 and 4 carrying the push, calls and deaf-mute flags.
 * NotifySettings.toNotifyType packs the flags and the companion's fromBitmask reads them back, so
 * both must use the same positions.
 */
package app.profile

import app.android.extensions.hasBit
import app.android.extensions.setBit
import java.util.Calendar
import tgf.core.repository.common.entity.ImageUrlWrapper

data class ClientInfoEntity(val userId: Long, val email: String, val name: String,
                      val phoneNumber: String, val photoLink: ImageUrlWrapper?,
                      val preferredRadioId: String,
                      val preferredRadioName: String,
                      val preferredRadioFreq: String,
                      val sendTripReportsEmail: Boolean,
                      val sendPromotionsEmail: Boolean,
                      val notifySettings: NotifySettings,
                      val birthday: Calendar?,
                      val isPromoAgreementAccepted: Boolean?) {

    /**
     * Notify settings (Flags bitmask)
     */
    data class NotifySettings(val notifyByPush: Boolean, val notifyByCalls: Boolean, val isDeafMute: Boolean) {
        /**
         * Starts from 0, so settings with every flag false serialize to 0L.
         */
        fun toNotifyType(): Long {
            var notifyType = 0L
            if (notifyByPush) {
                notifyType = notifyType.setBit(0)
            }
            if (notifyByCalls) {
                notifyType = notifyType.setBit(1)
            }
            if (isDeafMute) {
                // Returns early after setting position 4, keeping any push or calls bits already
                // set.
                return notifyType.setBit(4)
            }
            return notifyType
        }
    }

    /**
     * Input bits other than positions 0, 1 and 4 are ignored, so a round trip through toNotifyType
     * drops them.
     */
    companion object {
        /**
         * Converts notify settings from their serialized bitmask state
         */
        fun fromBitmask(notifyType: Long): NotifySettings =
                NotifySettings(notifyType.hasBit(0), notifyType.hasBit(1), notifyType.hasBit(4))
    }

}
