/*
 * Adapts an existing HttpRequest to the RequestBuilder contract and hands execution to the
 * client's execute3. The URL is the request's URL as it stands.
 */
package network.request2

import app.httpclient.BaseHttpClient
import app.query.TaggedBody
import app.request.RequestBuilder
import http.HttpRequest
import org.json.JSONObject
import result.Result2

class SimpleJsonRequest(
    private val client: BaseHttpClient,
    val request: HttpRequest
) : RequestBuilder<JSONObject>() {

    override suspend fun execute(): Result2<JSONObject> {
        return client.execute3(this)
    }

    override suspend fun buildUrl(): String {
        return request
            .url
            .toString()
    }

    override fun setValue(value: String?) {
        super.setValue(value)
    }

    override suspend fun buildBody(): String {

        return buildString {
            append(
                request
                    .url
                    .toString()
            )

            (request
                .body as? TaggedBody)
                ?.let { tagged ->
                    append("?")
                    append(
                        tagged
                            .requestBody
                    )
                }
        }


    }
}
