package app.client2

import driver.name.ClientInfoEntity
import driver.state.ClientInfoState
import core.result.BaseResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import tgf.core.repository.common.entity.ImageUrlWrapper
import java.io.File
import java.util.Calendar

interface ProfileSettings {

    val flow: SharedFlow<ClientInfoEntity?>

    /**
     * Emits Unit only, so collectors must read the properties again after each signal.
     */
    val updates: Flow<Unit>

    val photo: ImageUrlWrapper

    val token: String

    val isPromoAgreementAccepted: Boolean

    /**
     * updateSettings takes no parameter for this flag; setAgreementsStateLocal is the only setter
     * shown.
     */
    val isProcessingPersonalDataAgreementAccepted: Boolean

    val name: String

    /**
     * Read as epoch millis, but written through updateSettings as a Calendar.
     */
    val birthdayMillis: Long

    val isNotifyByPush: Boolean

    val email: String

    fun isDeafMute(): Boolean

    suspend fun getSettings(): ClientInfoState

    /**
     * Every parameter defaults to null, so callers pass only the fields they name.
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
    ): BaseResult

    fun setAgreementsStateLocal(
        isPromoAgreementAccepted: Boolean? = null,
        isProcessingPersonalDataAgreementAccepted: Boolean? = null
    )

    suspend fun saveSettings(): BaseResult

    suspend fun reset()

    suspend fun uploadPhoto(file: File): BaseResult

}
