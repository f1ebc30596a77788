package promo.repository

import app.crypto.CryptoFacade
import app.promo.parse.PromoCodeParser
import app.promo.response.AddPromoResponse
import app.promo.response.PromocodesListResponse
import endpoint.Endpoint
import app.requests.RequestBodyBuilder
import app.settings3.ServiceSource
import calculation.modes.RequestMode
import network.httpclient.HttpClient
import network.httpclient.transform

class PromoRepository(
    private val networkClient: HttpClient,
    requestsSpecificParams: ServiceSource,
) : RequestBodyBuilder(requestsSpecificParams) {

  private val mapper = PromoCodeParser()

  suspend fun addPromocode(number: String): AddPromoResponse {
    val builder = newRequestBuilder().apply {
      addParam("type_query", "set_promo_code_2")
      // The code is URL-encoded before it is added as a parameter, whereas linkParent sends it
      // unencoded.
      addParam("promo_code", CryptoFacade.Encoder.urlEncode(number))
      addIntParam("promo_code_v", 1)
    }
    val request = networkClient
        .createRequest(endpoint(Endpoint.RequestGroup.GENERAL), builder)
        .execute()
    return request.transform(mapper::mapAddPromocode)
  }

  suspend fun loadPromocodes(): PromocodesListResponse {
    val builder = newRequestBuilder().apply {
      // Same request group as addPromocode; only the type_query and the zlib flag differ.
      addParam("type_query", "get_promo_code_2")
      addIntParam("zlib", 1)
    }
    val request = networkClient
        .createRequest(endpoint(Endpoint.RequestGroup.GENERAL), builder)
        .setMode(RequestMode.NO_RESPONSE)
        .execute()
    return request.transform(mapper::mapPromocodes)
  }
}
