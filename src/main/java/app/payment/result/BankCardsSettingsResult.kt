/*
 * Carries bank cards, per-city Google Pay merchant configurations and a processing service name,
 * along with the status and error that BaseResult keeps; fromThrowable builds the failure form.
 */
package app.payment.result

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.NetworkError
import payment.errors.PaymentError
import payment.model.MerchantInfo
import tgf.core.payment.domain.entity.BankCardEntity

class BankCardsSettingsResult(
    status: ResultStatus,
    apiError: PaymentError?,
    val cards: List<BankCardEntity>,
    val googlePayConfig: List<GooglePayConfig>,
    val cardsProcessingServiceName: String,
) : BaseResult(status, apiError) {

    companion object {

        /**
         * Wraps the throwable in a NetworkError and marks the result ERROR, leaving cards, configs
         * and the service name empty, so callers must check status before reading them.
         */
        fun fromThrowable(throwable: Throwable?) =
            BankCardsSettingsResult(
                ResultStatus.ERROR,
                NetworkError(throwable),
                listOf(),
                listOf(),
                ""
            )
    }

    /**
     * Pairs one MerchantInfo with the set of city ids it applies to.
     */
    class GooglePayConfig(
        val cities: Set<Int>,
        val config: MerchantInfo,
    )
}
