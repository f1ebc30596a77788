/*
 * Builds a JSON API request from a URL source, either encrypted or plain, plus a query body.
 * Running it hands the builder to the HTTP client's body-request path. The GET form joins the
 * resolved key with the body text.
 */
package app.network.json

import app.network2.RequestBuilder
import app.query.QueryBuilder
import calculation.modes.CalculationMode
import kotlinx.coroutines.withTimeoutOrNull
import network.httpclient.BaseHttpClient
import network.result.NetworkResult
import org.json.JSONObject
import request.encryption.BaseEncryptedRequest
import request.encryption.PlainRequest
import request.encryption.WithEncryptionRequest

class ApiRequestBuilder(
    private val client: BaseHttpClient,
    private val url: BaseEncryptedRequest,
    val body: QueryBuilder
) : RequestBuilder<JSONObject>() {

    /**
     * Starts as the URL source's encryption mode, or NO when that is null. setEncryption can
     * replace it later and returns the builder so calls can be chained.
     */
    var encryption: CalculationMode = url.getEncryption() ?: CalculationMode.NO
        private set

    init {
        // The request tag comes from the body's "type_query" parameter once, at construction.
        withTag(body.getParam("type_query"))
    }

    override suspend fun execute(): NetworkResult<JSONObject> {
        return client.executeBodyRequest(this)
    }

    override suspend fun resolveKey(): String {
        return when (url) {
            is WithEncryptionRequest<*> -> {
                url.send(body)
            }
            is PlainRequest -> {
                url.getValue().orEmpty()
            }
        }
    }

    override suspend fun toGetRequest(): String {
        // Key resolution is capped at 1000 ms. On timeout the key is null, and orEmpty turns the
        // result into just "?" followed by the body.
        val key = withTimeoutOrNull(1000L){
            resolveKey()
        }
        return "${key.orEmpty()}?$body"
    }

    fun setEncryption(encryption: CalculationMode): ApiRequestBuilder {
        this.encryption = encryption
        return this;
    }
}
