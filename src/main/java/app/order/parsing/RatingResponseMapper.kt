/*
 * Turns a rating reply into a RatingResponse. The score is clamped to 0–5, and the answers are
 * read either from a JSON array or from a delimited string. When the result is not a success or
 * has no body, the response has ERROR status, no rating and null comment and answers.
 */
package app.order.parsing

import app.order.response.RatingResponse
import org.json.JSONArray
import org.json.JSONObject
import payment.network.ResponseMapper
import rating.entity.RatingQuestionAnswer
import result.Result2
import result.ResultStatus
import result.SuccessResult

class RatingResponseMapper : ResponseMapper() {

    fun mapResponse(response: Result2<JSONObject>): RatingResponse {
        (response as? SuccessResult<JSONObject>)?.get()?.let {
            val optDouble = it.optDouble("order_rating", 0.0)

            // The score is clamped into 0..5. For example, 7.2 becomes 5, -1 becomes 0 and 3.5
            // stays 3.5. A missing value gives 0, which makes hasRating false.
            val rating = when {
                optDouble < 0f -> 0f
                optDouble > 5f -> 5f
                else -> optDouble.toFloat()
            }

            val answers: JSONArray? = it.optJSONArray("answers")
            val answersStr: String = it.optString("answers_s")

            val rr = RatingResponse(
                status = parseResultStatus(it),
                paymentError = parsePaymentError(it),
                hasRating = rating > 0f,
                comment = it.optString("order_rating_note"),
                answers = if (answers != null) {
                    parseAnswersArray(answers)
                } else if (answersStr.isNotEmpty()) {
                    parseAnswersString(answersStr)
                } else {
                    listOf()
                },
                rating = rating
            )
            return rr
        }
        return RatingResponse(
            ResultStatus.ERROR,
            parsePaymentErrorResponse(response),
            false,
            0f,
            null,
            null
        )
    }



    private fun parseAnswersString(s: String): List<RatingQuestionAnswer> {
        // A String delimiter in Kotlin's split is literal, not a regex, so entries are separated
        // by the exact text "[|::|]". Each entry is then split on ":" and needs at least three
        // parts. For example, "q1:2:yes" gives ("q1", 2, "yes"), and parts after the third are
        // ignored.
        return s.split("[|::|]")
            .mapNotNull {
                val s1 = it.split(":")
                if(s1.size < 3) null
                else {
                    val questionId = s1[0]
                    val questionType = s1[1].toIntOrNull()
                    val answer = s1[2]

                    // Entries with an empty question id or a type that is not an integer are
                    // dropped.
                    if(questionId.isNotEmpty() && questionType != null) {
                        RatingQuestionAnswer(questionId, questionType, answer)
                    } else null
                }
            }
    }

    private fun parseAnswersArray(json: JSONArray): List<RatingQuestionAnswer> {
        // getJSONObject throws a JSONException if any element is not an object. Missing fields
        // fall back to opt defaults.
        return (0 until json.length()).map { index ->
            val answer = json.getJSONObject(index)
            RatingQuestionAnswer(
                answer.optString("question_id"),
                answer.optInt("type_id"),
                answer.optString("answer")
            )
        }
    }

    companion object

}
