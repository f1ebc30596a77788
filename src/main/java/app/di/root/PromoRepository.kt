/*
 * Sends promo-code requests through the HTTP client and maps the responses with a single
 * PromoCodeParser held by the repository. Each method builds a query with createQuery from the
 * base class and sets a type_query value. It then sends the query to the GENERAL request group,
 * calls execute, and passes the result to a parser method.
 */
package app.di.root

import network.httpclient.HttpClient as HttpClient2
import httpclient.applyTo
import app.requests.RequestBodyBuilder as BaseRepository
import app.promo2.PromoCodeParser
import endpoint.Endpoint.RequestGroup as RequestCategory
import calculation.modes.RequestMode as LogLevel
import params.RequestsSpecificParams
import text.StringTools.StringEscaper
import response.AddPromoResponse
import response.PromocodesListResponse

class PromoRepository(
    private val networkClient: HttpClient2,
    requestsSpecificParams: RequestsSpecificParams
) : BaseRepository(requestsSpecificParams) {

    private val responseMapper = PromoCodeParser()

    suspend fun addPromocode(
        number: String
    ): AddPromoResponse {
        val query = createQuery().apply {
            appendString("type_query", "set_promo_code_2")
            // The code supplied by the caller is passed through StringEscaper before it is added
            // to the query.
            appendString("promo_code", StringEscaper.escape(number))
            appendInt("promo_code_v", 1)
        }
        return networkClient.newRequest(createRequestCall(RequestCategory.GENERAL), query)
            .execute().applyTo(responseMapper::mapAddPromocode)
    }

    suspend fun loadPromocodes(): PromocodesListResponse {
        val query = createQuery().apply {
            appendString("type_query", "get_promo_code_2")
            appendInt("zlib", 1)
        }
        return networkClient.newRequest(createRequestCall(RequestCategory.GENERAL), query)
            .withLogLevel(LogLevel.NO_RESPONSE)
            .execute()
            .applyTo(responseMapper::mapPromocodes)
    }
}
