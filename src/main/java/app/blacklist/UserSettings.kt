/*
 * Declares the client profile contract: loading and observing settings, partial updates, agreement
 * flags, avatar upload, logout and account deletion.
 */
package app.blacklist

import app.driverlist.ClientInfoResult
import app.profile.ClientInfoEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import java.io.File
import java.util.Calendar
import network.result.StatusResult
import tgf.core.repository.common.entity.ImageUrlWrapper

interface UserSettings {
    suspend fun loadProfile(): ClientInfoResult
    /**
     * A StateFlow always holds a current value, so new collectors get the latest profile at once.
     */
    val observeSettings: StateFlow<ClientInfoEntity>
    /**
     * Emits Unit only, so collectors learn that something changed but not what.
     */
    val observeChanges: Flow<Unit>

    /**
     * Each parameter defaults to null, letting a caller name only the fields it passes.
     */
    suspend fun updateSettings(
        name: String? = null,
        email: String? = null,
        birthday: Calendar? = null,
        notifyByPush: Boolean? = null,
        notifyByCalls: Boolean? = null,
        isDeafMute: Boolean? = null,
        isSendTripReportsEmail: Boolean? = null,
        isSendPromotionsEmail: Boolean? = null,
        isPromoAgreementAccepted: Boolean? = null
    ): StatusResult

    suspend fun logout()

    val name: String
    val email: String
    val isNotifyByPush: Boolean
    val isDeafMute: Boolean
    val avatar: ImageUrlWrapper
    val phone: String
    val isPersonalDataAgreementAccepted: Boolean
    val isPromoAgreementAccepted: Boolean

    /**
     * Unlike updateSettings, this neither suspends nor returns a result, and either flag can be
     * passed alone.
     */
    fun setAgreementsStateLocal(isPromoAgreementAccepted: Boolean? = null, isProcessingPersonalDataAgreementAccepted: Boolean? = null)

    suspend fun uploadAvatar(avatarFile: File): StatusResult
    suspend fun deleteAccount(): StatusResult
}
