/*
 * Activates a promo code and loads the user's promo code list, using encrypted GENERAL-group
 * requests built from buildBody. Each response is parsed by this repository's own PromoCodeParser
 * instance through transform.
 */
package promo.repository

import app.crypto.CryptoFacade
import app.promo.parse.PromoCodeParser
import app.promo.response.PromoActivationResponse as AddPromoResponse
import app.promo.response.PromoCodeListResponse as PromocodesListResponse
import endpoint.Endpoint
import app.requests.RequestBodyBuilder
import app.settings3.ServiceSource
import calculation.modes.RequestMode
import network.httpclient.HttpClient
import network.httpclient.transform
import request.encryption.WithEncryptionRequest

class PromoRepository(
    private val networkClient: HttpClient,
    requestsSpecificParams: ServiceSource,
) : RequestBodyBuilder(requestsSpecificParams) {

  private val mapper = PromoCodeParser()

  suspend fun addPromocode(number: String): AddPromoResponse {
    val builder = buildBody().apply {
      appendString("type_query", "set_promo_code_2")
      // The code is URL-encoded before it is put into the body, so reserved characters in user
      // input are escaped. promo_code_v is then sent as 1.
      appendString("promo_code", CryptoFacade.UrlCodec.urlEncode(number))
      appendInt("promo_code_v", 1)
    }
    val request = networkClient
        .newBodyRequest(WithEncryptionRequest(Endpoint.RequestGroup.GENERAL), builder)
        .execute()
    return request.transform(mapper::parseCodeActivation)
  }

  suspend fun loadPromocodes(): PromocodesListResponse {
    val builder = buildBody().apply {
      appendString("type_query", "get_promo_code_2")
      appendInt("zlib", 1)
    }
    val request = networkClient
        .newBodyRequest(WithEncryptionRequest(Endpoint.RequestGroup.GENERAL), builder)
        .setLogLevel(RequestMode.NO_RESPONSE)
        .execute()
    return request.transform(mapper::parsePromoCodeList)
  }
}
