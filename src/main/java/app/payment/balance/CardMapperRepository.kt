package app.payment.balance

import app.httpclient.HttpClient2
import app.payment.data.BaseRepository
import app.payment.response.BusinessCardParser
import params.RequestsSpecificParams

/**
 * Holds a client and a BusinessCardParser but has no methods of its own.
 */
class CardMapperRepository(
    private val networkClient: HttpClient2,
    requestsSpecificParams: RequestsSpecificParams
) : BaseRepository(requestsSpecificParams) {
    private val mapper = BusinessCardParser()
}
