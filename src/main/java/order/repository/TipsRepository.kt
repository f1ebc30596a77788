/*
 * Sends a tip amount for an order as a set_tea query through the shared HTTP client, using an
 * encrypted request of the GENERAL group, and maps the reply to a status result.
 */
package order.repository

import network.httpclient.HttpClient as HttpClient2
import request.encryption.WithEncryptionRequest
import network.httpclient.transform as applyTo
import app.tips.mapper.BaseResponseMapper
import app.requests.RequestBodyBuilder as BaseRepository
import app.settings3.ServiceSource as RequestsSpecificParams
import endpoint.Endpoint.RequestGroup as RequestCategory
import core.result.BaseResult as StatusResult

class TipsRepository(
    private val networkClient: HttpClient2,
    requestsSpecificParams: RequestsSpecificParams
) : BaseRepository(requestsSpecificParams) {
    private val mapper = BaseResponseMapper()

    /**
     * Always passes percent as false, so requests made through this method carry t2 = 1.
     */
    suspend fun setOrderTips(
        orderId: Long,
        tipsSum: Int,
        isPaid: Boolean,
        retryCount: Int,
    ): StatusResult =
        setOrderTipsImp(
            orderId,
            tipsSum,
            false,
            isPaid = isPaid,
            retryCount = retryCount
        )

    private suspend fun setOrderTipsImp(
        orderId: Long,
        tipsSum: Int,
        percent: Boolean,
        isPaid: Boolean,
        retryCount: Int
    ): StatusResult {
        // Building the body, creating the request with the retry count and 500L, executing it and
        // mapping with toResult run as one chain whose result is returned directly.
        return buildBody().apply {
            appendString("type_query", "set_tea")

            appendInt("order_tea", tipsSum)

            appendLong("order_id", orderId)

            // cl_paid is added with 1 only for paid tips; unpaid tips omit the field.
            if (isPaid) {
                appendInt("cl_paid", 1)
            }

            // t2 is always sent: 0 when percent is true, 1 otherwise.
            if (percent) {
                appendInt("t2", 0)
            } else {
                appendInt("t2", 1)
            }
        }.let { networkClient.newBodyRequest(WithEncryptionRequest(RequestCategory.GENERAL), it) }
            .setRetry(retryCount, 500L)
            .execute()
            .applyTo(mapper::toResult)
    }
}
