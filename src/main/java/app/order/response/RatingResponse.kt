/*
 * Carries a rating flag and a Float rating value in a status result; the comment and question
 * answers are private and nullable.
 */
package app.order.response

import app.order.error.PaymentError
import network.result.StatusResult
import rating.entity.RatingQuestionAnswer
import result.ResultStatus

class RatingResponse(
    status: ResultStatus,
    apiError: PaymentError?,
    val hasRating: Boolean,
    val rating: Float,
    private val comment: String?,
    private val answers: List<RatingQuestionAnswer>?
) : StatusResult(status, apiError)
