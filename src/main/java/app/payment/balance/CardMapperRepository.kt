/*
 * Pairs an HTTP client with a business-card response parser on top of the request body builder,
 * which is set up from the given service settings.
 */
package app.payment.balance

import network.httpclient.HttpClient as HttpClient2
import app.requests.RequestBodyBuilder as BaseRepository
import app.businesscard.BusinessCardResponseParser as BusinessCardParser
import app.settings3.ServiceSource as RequestsSpecificParams

class CardMapperRepository(
    private val networkClient: HttpClient2,
    requestsSpecificParams: RequestsSpecificParams
) : BaseRepository(requestsSpecificParams) {
    private val mapper = BusinessCardParser()
}
