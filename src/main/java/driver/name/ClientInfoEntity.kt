/*
 * Holds a client's profile and converts its notification settings to and from a single flag
 * number. fromNotifyType reads flag indices 0, 1 and 4 through FlagUtils, and toNotifyType sets
 * the same indices. Any other flags in a stored value are ignored on reading and are not restored
 * on writing.
 */
package driver.name

import app.ui.insets.FlagUtils
import java.util.Calendar
import tgf.core.repository.common.entity.ImageUrlWrapper

data class ClientInfoEntity(
    val userId: Long,
    val email: String,
    val name: String,
    val phoneNumber: String,
    val photoLink: ImageUrlWrapper?,
    val preferredRadioId: String,
    val preferredRadioName: String,
    val preferredRadioFreq: String,
    val sendTripReportsEmail: Boolean,
    val sendPromotionsEmail: Boolean,
    val notifySettings: NotifySettings,
    val birthday: Calendar?,
    val isPromoAgreementAccepted: Boolean?
) {
    companion object {
        fun fromNotifyType(notifyType: Long) =
            NotifySettings(
                notifyByPush = FlagUtils.isFlagSet(notifyType, 0),
                notifyByCalls = FlagUtils.isFlagSet(notifyType, 1),
                isDeafMute = FlagUtils.isFlagSet(notifyType, 4)
            )
    }

    data class NotifySettings(
        val notifyByPush: Boolean,
        val notifyByCalls: Boolean,
        val isDeafMute: Boolean
    ) {
        fun toNotifyType(): Long {
            // Starts from 0 and adds one flag per true setting, so all-false settings produce 0.
            var result: Long = 0

            if (notifyByPush) {
                result = FlagUtils.setFlag(result, 0)
            }

            if (notifyByCalls) {
                result = FlagUtils.setFlag(result, 1)
            }

            if (isDeafMute) {
                result = FlagUtils.setFlag(result, 4)
            }

            return result
        }
    }
}
