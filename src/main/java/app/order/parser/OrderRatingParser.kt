/*
 * Builds an OrderRatingResult from a rating response. The star value is clamped to the range 0 to
 * 5. The answers come from a JSON array, a delimited string, or neither: parseRating tries the
 * array first, then falls back to the string.
 */
package app.order.parser

import app.order.result.OrderAnswer
import app.order.result.OrderRatingResult
import app.tips.mapper.BaseResponseMapper
import network.result.NetworkResult
import network.result.ResultStatus
import network.result.SuccessResult
import org.json.JSONArray
import org.json.JSONObject

class OrderRatingParser : BaseResponseMapper() {

    companion object {

    }

    /**
     * A String argument to split is matched literally, not as a regex, so pieces are separated by
     * the exact text [|::|] and then split on colons as id:type:answer. Pieces with fewer than
     * three parts, an empty id or a non-integer type are dropped, and text after a third colon is
     * not kept. For example, "q1:2:yes[|::|]q2:x:no" yields only q1.
     */
    private fun parseAnswers(answers: String): List<OrderAnswer> {
        return answers.split("[|::|]").map {
            val parts = it.split(":")
            if (parts.size < 3) {
                null
            } else {
                val answerId = parts[0]
                val typeAnswerId = parts[1].toIntOrNull()
                val answer = parts[2]
                if (answerId.isEmpty() || typeAnswerId == null) {
                    null
                } else {
                    OrderAnswer(answerId, typeAnswerId, answer)
                }
            }
        }.filterIsInstance<OrderAnswer>()
    }

    /**
     * Each element must be a JSON object, or getJSONObject throws; missing keys become empty
     * strings and type 0.
     */
    private fun parseAnswerArray(answers: JSONArray): List<OrderAnswer> {
        return (0 until answers.length()).map { index ->
            answers.getJSONObject(index).let {
                OrderAnswer(
                    it.optString("question_id"),
                    it.optInt("type_id"),
                    it.optString("answer")
                )
            }
        }
    }

    fun parseRating(response: NetworkResult<JSONObject>): OrderRatingResult {
        val data = (response as? SuccessResult)?.data ?: return OrderRatingResult(
            status = ResultStatus.ERROR,
            apiError = mapResponse(response),
            hasRating = false,
            rating = 0f,
            comment = null,
            answers = null
        )

        // Clamping turns 7.5 into 5 and -1 into 0; hasRating is then true only for a value above
        // 0.
        var rating = data.optDouble("order_rating", 0.0).toFloat()
        if (rating < 0) {
            rating = 0f
        } else if (rating > 5) {
            rating = 5f
        }

        val answersArray = data.optJSONArray("answers")
        val answersString = data.optString("answers_s")

        return OrderRatingResult(
            status = parseStatus(data),
            apiError = mapJson(data),
            hasRating = rating > 0,
            rating = rating,
            comment = data.optString("order_rating_note"),
            answers = if (answersArray != null) {
                parseAnswerArray(answersArray)
            } else if (answersString.isNotEmpty()) {
                parseAnswers(answersString)
            } else {
                emptyList()
            }
        )
    }
}
