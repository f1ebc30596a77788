/*
 * Builds encrypted GENERAL-group requests for the Piramide referral feature: one links the user to
 * a parent by promo code, the other loads the list of children. Each request starts from buildBody
 * and selects the server action through type_query. The response is handed to the shared
 * ReferralParser via transform. Only the children query attaches cache details, with a one-hour
 * lifetime.
 */
package promo.repository

import cache.CacheDetails
import app.promo.parse.ReferralParser
import app.promo.response.PromoCodeResponse as PiramideLinkParentResponse
import app.promo.response.PromoStateResponse as PiramideStateResponse
import endpoint.Endpoint
import app.requests.RequestBodyBuilder
import app.settings3.ServiceSource
import network.httpclient.HttpClient
import network.httpclient.transform
import request.encryption.WithEncryptionRequest
import java.util.concurrent.TimeUnit

class PiramideRepository(
    private val networkClient: HttpClient,
    requestsSpecificParams: ServiceSource,
    private val mapper: ReferralParser,
) : RequestBodyBuilder(requestsSpecificParams) {

    suspend fun linkParent(code: String): PiramideLinkParentResponse {
        val builder = buildBody()
        builder.appendString("type_query", "set_parent_piramide_promo_code_2")
        builder.appendString("promo_code", code)

        val request = networkClient
            .newBodyRequest(WithEncryptionRequest(Endpoint.RequestGroup.GENERAL), builder)
            .execute()
        // The parser that transform applies differs per call: promo status here and referral info
        // in loadState.
        return request.transform(mapper::parsePromoStatus)
    }

    suspend fun loadState(): PiramideStateResponse {
        val builder = buildBody()
        builder.appendString("type_query", "get_piramide_childs")
        builder.appendInt("zlib", 1)

        // Unlike linkParent, this request carries CacheDetails named after its query, with a
        // one-hour maxAge.
        val request = networkClient
            .newBodyRequest(
                WithEncryptionRequest(Endpoint.RequestGroup.GENERAL),
                builder,
            )
            .setDetails(createChildsRequest())
            .execute()
        return request.transform(mapper::parseReferralInfo)
    }

    private fun createChildsRequest(): CacheDetails = ChildsRequest()

    /**
     * Each call to createChildsRequest creates a new instance, but the name and maxAge stay
     * constant.
     */
    private class ChildsRequest : CacheDetails {

        override val name = "get_piramide_childs"
        // TimeUnit.HOURS.toMillis(1) gives 3,600,000 ms.
        override val maxAge = cacheTtlMillis
    }

    private companion object {

        // How long the cached children list stays valid.
        val cacheTtlMillis: Long = TimeUnit.HOURS.toMillis(1)
    }
}
