/*
 * Builds request bodies for order ratings, sends them through the shared HTTP client on the ROUTE
 * request group, and maps the replies with one parser instance. Reading answers and writing a
 * rating both follow the same chain: buildBody from the base class, then newBodyRequest, setRetry,
 * execute and a mapper call. A successful write evicts the cached rating questions of the order's
 * city, whose cache entry is described here with an eleven-day lifetime.
 */
package order.repository

import cache.CacheDetails as CacheRequest
import network.httpclient.HttpClient as HttpClient2
import network.httpclient.transform as applyTo
import app.order.parser.OrderRatingParser as RatingResponseMapper
import app.requests.RequestBodyBuilder as BaseRepository
import app.settings3.ServiceSource as ClientSettings
import app.client2.ProfileSettings as UserSettings
import endpoint.Endpoint.RequestGroup as RequestCategory
import app.crypto.CryptoFacade.UrlCodec as StringEscaper
import rating.entity.RatingQuestionAnswer
import app.order.result.OrderRatingResult as GetRatingResponse
import core.result.BaseResult as StatusResult
import java.util.concurrent.TimeUnit

class RatingRepository(
    private val networkClient: HttpClient2,
    private val clientInteractor: UserSettings,
    requestsSpecificParamsExtended: ClientSettings
) : BaseRepository(requestsSpecificParamsExtended) {
    private val mapper = RatingResponseMapper()
    /**
     * Created on first use and then reused by every request of this instance, so toImageSource
     * runs at most once per repository.
     */
    private val routeClient by lazy { toImageSource(RequestCategory.ROUTE) }

    private companion object {
        /**
         * Eleven days is 11 × 86,400,000 = 950,400,000 milliseconds, used as maxAge of the
         * questions cache entry.
         */
        val cacheTtlMillis = TimeUnit.DAYS.toMillis(11)
    }

    /**
     * Sends the get_user_answers query, version 2, for one order and maps the reply with
     * parseRating; retryCount defaults to one.
     */
    internal suspend fun getOrderRatingWithAnswers(orderId: Long, retryCount: Int = 1): GetRatingResponse {
        val httpRequest = buildBody().apply {
            appendString("type_query", "get_user_answers")
            appendInt("v", 2)

            appendLong("order_id", orderId)
        }.let { networkClient.newBodyRequest(routeClient, it) }

        return httpRequest
            .setRetry(retryCount, 250L)
            .execute()
            .applyTo(mapper::parseRating)
    }

    suspend fun setOrderRating(
        orderId: Long,
        orderCityId: Int,
        rating: Float,
        comment: String?,
        retryCount: Int = 1
    ): StatusResult {
        // Delegates with no answers and all three consent flags false, so the body carries no
        // answer, cb_ppd, cb_ads or cb_dpd fields.
        return setOrderRatingWithAnswers(
            orderId,
            orderCityId,
            rating,
            comment,
            answers = null,
            processingPersonalDataEula = false,
            receivingAdvertisingMaterials = false,
            disseminationPersonalData = false,
            retryCount = retryCount
        )
    }

    internal suspend fun setOrderRatingWithAnswers(
        orderId: Long,
        orderCityId: Int,
        rating: Float,
        comment: String?,
        answers: List<RatingQuestionAnswer>?,
        processingPersonalDataEula: Boolean,
        receivingAdvertisingMaterials: Boolean,
        disseminationPersonalData: Boolean,
        retryCount: Int,
    ): StatusResult {
        val httpRequest = buildBody().apply {
            appendString("type_query", "set_driver_rate_with_answers")
            appendInt("v", 2)

            appendLong("order_id", orderId)

            appendFloat("driver_rate", rating)

            // Null and empty comments are both skipped; any other comment goes through
            // StringEscaper before it is added.
            if (!comment.isNullOrEmpty()) {
                appendString("driver_note", StringEscaper.escape(comment))
            }

            if (answers != null && answers.isNotEmpty()) {
                // Answers with empty text are dropped and the rest are joined as
                // questionId:questionType:answer; for example (5,1,"yes"), (6,2,"") and (7,2,"no")
                // give "5:1:yes[|::|]7:2:no".
                val answerString = answers
                    .filter { it.answer.isNotEmpty() }
                    .joinToString(separator = "[|::|]") { "${it.questionId}:${it.questionType}:${it.answer}" }

                // If every answer had empty text, the joined string is empty and no answer field
                // is sent.
                if (answerString.isNotEmpty()) {
                    appendString("answer", answerString)
                }
            }

            // The email is read from the current settings on each call and sent only when it is
            // present and non-empty.
            clientInteractor.getSettings().clientInfo?.email?.let {
                if (it.isNotEmpty()) {
                    appendString("user_email", it)
                }
            }

            // Each consent flag adds its field with value 1 only when true; false flags are left
            // out rather than sent as 0.
            if (processingPersonalDataEula) {
                appendInt("cb_ppd", 1)
            }

            if (receivingAdvertisingMaterials) {
                appendInt("cb_ads", 1)
            }

            if (disseminationPersonalData) {
                appendInt("cb_dpd", 1)
            }
        }.let { networkClient.newBodyRequest(routeClient, it) }

        // On a failed result the cache is left untouched and the failure is returned unchanged.
        val statusResult = httpRequest
            .setRetry(retryCount, 250L)
            .execute()
            .applyTo(mapper::toResult)

        // A new rating makes the cached questions of the order's city stale
        if (statusResult.isOk) {
            networkClient.clearCache(questionsCacheRequest(orderCityId))
        }

        return statusResult
    }

    /**
     * The entry name joins the user code and the city id, so city 12 gives get_user_questions_v1_
     * followed by the code and _12.
     */
    private fun questionsCacheRequest(cityId: Int): CacheRequest = object : CacheRequest {
        override val name: String =
            "get_user_questions_v1_${getUserCode()}_$cityId"
        override val maxAge: Long = cacheTtlMillis
    }
}
