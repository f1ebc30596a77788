/*
 * Carries a list of family score entities with status and error; ofScores builds the successful
 * form.
 */
package app.payment.result

import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.PaymentError
import tgf.core.payment.domain.entity.family.FamilyScoreEntity

class FamilyScoresResult(
    status: ResultStatus,
    error: PaymentError?,
    val scores: List<FamilyScoreEntity>,
) : BaseResult(status, error) {

    companion object {
        /**
         * Builds an OK result with no error around the given scores list.
         */
        fun ofScores(scores: List<FamilyScoreEntity>) =
            FamilyScoresResult(ResultStatus.OK, null, scores)
    }
}
