/*
 * Bundles bank cards, Google Pay gateway configs keyed by sets of city ids and a processing
 * service name with a status; the factory turns a throwable into an ERROR response.
 */
package app.payment.response3

import app.order.error.NetworkError
import app.order.error.PaymentError
import app.payment.model.GatewayConfig
import network.result.StatusResult
import result.ResultStatus
import tgf.core.payment.domain.entity.BankCardEntity

class CardsAndPayConfigResponse(
    status: ResultStatus,
    apiError: PaymentError?,
    val cards: List<BankCardEntity>,
    val googlePayConfig: List<GooglePayEntry>,
    val cardsProcessingServiceName: String
) : StatusResult(status, apiError) {
    /**
     * Ties one GatewayConfig to the set of city ids it applies to.
     */
    class GooglePayEntry(
        val cities: Set<Int>,
        val config: GatewayConfig
    )

    companion object Factory {
        /**
         * Wraps the throwable in NetworkError and leaves the other fields empty, never null, so
         * readers of the failed response see no data.
         */
        fun fromThrowable(throwable: Throwable): CardsAndPayConfigResponse {
            return CardsAndPayConfigResponse(
                ResultStatus.ERROR,
                apiError = NetworkError(throwable),
                cards = emptyList(),
                googlePayConfig = emptyList(),
                cardsProcessingServiceName = ""
            )
        }
    }
}
