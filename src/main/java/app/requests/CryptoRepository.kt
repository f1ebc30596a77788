package app.requests

import calculation.modes.CalculationMode
import endpoint.Endpoint
import app.tips.mapper.ReasonsResponseMapper
import network.httpclient.SimpleHttpClient
import network.httpclient.transform
import app.settings3.ServiceSource
import app.network.KeyFetchResult as GenerateAesKeyResponse

/**
 * Запрашивает у сервера генерацию крипто-ключей
 */
class CryptoRepository(
    private val networkClient: SimpleHttpClient,
    requestsSpecificParams: ServiceSource,
) : RequestBodyBuilder(requestsSpecificParams) {

    /**
     * Reused for every response, so one instance serves all calls.
     */
    private val parser = ReasonsResponseMapper()

    /**
     * g, p and A are sent as given, alongside the common fields from buildBody, plus params.key as
     * upm. The response (B, key_id, key_ttl, endpoints) is read with parseReasonsResponse.
     */
    suspend fun generateAesKey(g: String, p: String, A: String): GenerateAesKeyResponse =
        run {
            networkClient.newBodyRequest(
                    url = toImageSource(Endpoint.RequestGroup.GENERAL),
                    body = buildBody().apply {
                        appendString("type_query", "gen_crypto_keys")
                        appendString("g", g)
                        appendString("p", p)
                        appendString("A", A)
                        appendString("upm", params.upm)
                    }
                )
                .setEncryption(CalculationMode.NO)
                .execute()
                .transform(parser::parseReasonsResponse)
        }

}
