/*
 * Wraps a list of family scores in a status result; the factory builds the successful form.
 */
package app.payment.response3

import app.order.error.PaymentError
import network.result.StatusResult
import result.ResultStatus
import tgf.core.payment.domain.entity.family.FamilyScoreEntity

class FamilyScoresResponse(
    status: ResultStatus,
    error: PaymentError?,
    val scores: List<FamilyScoreEntity>,
) : StatusResult(status, error) {
    companion object Factory {
        /**
         * The status is always OK and the error null, so this suits only scores already loaded.
         */
        fun create(scores: List<FamilyScoreEntity>): FamilyScoresResponse {
            return FamilyScoresResponse(
                status = ResultStatus.OK,
                error = null,
                scores = scores
            )
        }
    }
}
