package app.network.json

import app.query.TaggedBody
import app.network2.RequestBuilder
import okhttp3.Request
import network.httpclient.BaseHttpClient
import network.result.NetworkResult
import org.json.JSONObject

class JsonRequest(
    private val client: BaseHttpClient,
    val request: Request
) : RequestBuilder<JSONObject>() {

    override suspend fun execute(): NetworkResult<JSONObject> {
        return client.executeRequest(this)
    }

    /**
     * The key is the request URL alone, so the body never changes it.
     */
    override suspend fun resolveKey(): String {
        return request.url.toString()
    }

    override fun setTag(value: String?) {
        super.setTag(value)
    }

    /**
     * The URL comes first. "?" and the request body are added only when the tag is a TaggedBody;
     * any other body is left out.
     */
    override suspend fun toGetRequest(): String {
        return buildString {
            append(request.url)
            val body = request.tag()
            if (body is TaggedBody) {
                append("?")
                append(body.requestBody)
            }
        }
    }
}
