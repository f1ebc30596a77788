/*
 * A GET request whose URL comes from an encrypted path and whose body is that URL joined to the
 * query with "?". It hands execution to the client's execute2. It is tagged with the query's
 * type_query parameter.
 */
package network.request2

import app.encryption.DefaultEncryptedPath
import app.encryption.EncryptedPathBase
import app.encryption.EnumEncryptedPath
import app.httpclient.BaseHttpClient
import app.query.QueryBuilder
import app.request.RequestBuilder
import crypto.EncryptionType
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject
import result.Result2

class GetRequestBuilder(
    private val client: BaseHttpClient,
    private val url: EncryptedPathBase,
    val body: QueryBuilder
) : RequestBuilder<JSONObject>() {
    /**
     * This starts as the path's own encryption. Only withEncryption can replace it.
     */
    var encryption =
        url.encryption
        private set

    init {
        withTag(body.getParam("type_query"))
    }

    override suspend fun execute(): Result2<JSONObject> {
        return client.execute2(this)
    }

    override suspend fun buildUrl(): String {
        return when (val path = url){
            is EnumEncryptedPath -> {
                path.sendRequest(body)
            }
            is DefaultEncryptedPath -> {
                path.path
            }
        }
    }

    override suspend fun buildBody(): String {
        // An empty url is used when building it takes longer than a second
        val url = withTimeoutOrNull(1000) {
            buildUrl()
        } ?: ""
        return "$url?$body"
    }

    fun withEncryption(
        encryption: EncryptionType
    ): GetRequestBuilder {
        // Returning this lets the call be chained after construction.
        this.encryption = encryption
        return this
    }
}
