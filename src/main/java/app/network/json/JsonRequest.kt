package app.network.json

import app.network.body.QueryParams
import app.network2.RequestBuilder
import http.HttpRequest
import network.httpclient.BaseHttpClient
import network.result.NetworkResult
import org.json.JSONObject

class JsonRequest(
    private val client: BaseHttpClient,
    val request: HttpRequest
) : RequestBuilder<JSONObject>() {

    override suspend fun execute(): NetworkResult<JSONObject> {
        return client.executeRequest(this)
    }

    /**
     * The key is the request URL alone, so the body never changes it.
     */
    override suspend fun resolveKey(): String {
        return request.url().toString()
    }

    override fun updateValue(value: String) {
        super.updateValue(value)
    }

    /**
     * The URL comes first. "?" and the query string are added only when the body is QueryParams;
     * any other body is left out.
     */
    override suspend fun toGetRequest(): String {
        return buildString {
            append(request.url())
            val body = request.body()
            if (body is QueryParams) {
                append("?")
                append(body.toQueryString())
            }
        }
    }
}
