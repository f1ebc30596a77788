/*
 * Asks the server to generate an AES key. generateAesKey adds the generator, prime, public key and
 * upm to the shared body from buildBody. It sends the request to the GENERAL category with
 * EncryptionType.NO and maps the reply with parseGenerateAesKey.
 */
package app.payment.data

import app.httpclient.DefaultHttpClient2
import client.applyTo
import crypto.GenerateAesKeyResponse
import protocol.codes.EncryptionType
import params.RequestsSpecificParams
import payment.network.TariffResponseMapper
import server.RequestCategories

/**
 * Repository for cryptographic operations.
 */
class CryptoRepository(
    private val networkClient: DefaultHttpClient2,
    requestsSpecificParams: RequestsSpecificParams
) : BaseRepository(requestsSpecificParams) {

    /**
     * A single mapper is created per repository instance and reused on every call.
     */
    private val cryptoParser = TariffResponseMapper()

    suspend fun generateAesKey(
        generator: String?,
        prime: String?,
        publicKey: String?
    ): GenerateAesKeyResponse {
        // buildBody() gets no services here, so the default service id from the request params is
        // sent.
        val body = buildBody().apply {
            appendString("type_query", "gen_crypto_keys")
            appendString("g", generator)
            appendString("p", prime)
            appendString("A", publicKey)
            appendString("upm", requestsSpecificParams.upm)
        }
        // Encryption is set explicitly to NO for this request before execute() runs it.
        val result = networkClient
            .newUrlRequest(RequestCategories.RequestCategory.GENERAL.createRequestCall(), body)
            .withEncryption(EncryptionType.NO)
            .execute()
        return result.applyTo(cryptoParser::parseGenerateAesKey)
    }
}
