/*
 * Builds a KeyResponse from a key request result, reusing ResponseMapper for the status and the
 * error. A successful result with a body yields its key fields plus a list of QueryEndpoint pairs
 * read from the body's "array". Anything else yields an ERROR response with empty strings, a zero
 * TTL and no endpoints.
 */
package payment.network

import app.keys.KeyResponse
import app.common.QueryEndpoint
import org.json.JSONObject
import result.Result2
import result.ResultStatus
import result.SuccessResult

class TariffResponseMapper : ResponseMapper() {

    fun parseTariffResponse(
        response: Result2<JSONObject>,
    ): KeyResponse {
        when (response) {
            is SuccessResult -> response.body?.let { body ->
                val queryEndpoints = mutableListOf<QueryEndpoint>()
                // Each array item holds a path under "p" and its versions under "v". One
                // QueryEndpoint is added per non-empty version, so a path with versions ["1", "",
                // "2"] gives two entries that share the same path.
                val array = body.optJSONArray("array")
                if (array != null) {
                    for (i in 0 until array.length()) {
                        val queryObject = array.getJSONObject(i)
                        // путь к endpoint
                        var endPoint = queryObject.optString("p")
                        // вытаскиваем все query с версиями
                        val typeQueryVersions = queryObject.optJSONArray("v")
                        if (typeQueryVersions != null) {
                            for (j in 0 until typeQueryVersions.length()) {
                                val typeQuery = typeQueryVersions.getString(j)
                                //порверяем, что версия не пустая
                                if (typeQuery.isNotEmpty()) {
                                    //добавляем "/" в начало endPoint, если его там нет
                                    if (!endPoint.startsWith("/")) {
                                        // The slash is added at most once, because endPoint keeps
                                        // the prefixed value for the item's later versions.
                                        endPoint = "/$endPoint"
                                    }
                                    queryEndpoints.add(QueryEndpoint(typeQuery, endPoint))
                                }
                            }
                        }
                    }
                }
                // Key fields absent from the body fall back to the optString and optLong defaults
                // instead of failing.
                return KeyResponse(
                    parseStatus(body),
                    obtainApiError(body),
                    body.optString("B"),
                    body.optString("key_id"),
                    body.optLong("key_ttl"),
                    queryEndpoints
                )
            }
        }

        // Reached when the result is not a SuccessResult or its body is null. The error is taken
        // from the whole result.
        return KeyResponse(
            ResultStatus.ERROR,
            obtainApiError(response),
            "",
            "",
            0L,
            emptyList()
        )
    }

}
