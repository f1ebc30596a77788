package app.requests

import calculation.modes.CalculationMode
import app.network.Endpoint
import app.tips.mapper.ReasonsResponseMapper
import network.httpclient.SimpleHttpClient
import app.network.transform
import app.settings3.ServiceSource
import tgf.core.repository.response.crypto.GenerateAesKeyResponse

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
     * upm. The response is read with parseGenerateAesKey.
     */
    suspend fun generateAesKey(g: String, p: String, A: String): GenerateAesKeyResponse =
        run {
            networkClient.newBodyRequest(
                    service = toImageSource(Endpoint.RequestGroup.GENERAL),
                    body = buildBody().apply {
                        add("type_query", "gen_crypto_keys")
                        add("g", g)
                        add("p", p)
                        add("A", A)
                        add("upm", params.key)
                    }
                )
                .setEncryption(CalculationMode.NO)
                .execute()
                .transform(parser::parseGenerateAesKey)
        }

}
