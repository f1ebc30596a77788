/*
 * Reads the reasons response into a KeyFetchResult. On failure it returns ERROR status with empty
 * fields. On success it returns the parsed tip endpoints together with the status, error and the
 * B, key_id and key_ttl fields of the same JSON. The status and error parsing comes from
 * BaseResponseMapper.
 */
package app.tips.mapper

import app.network.KeyFetchResult
import network.result.NetworkResult
import network.result.ResultStatus
import network.result.SuccessResult
import org.json.JSONObject
import app.common.QueryEndpoint as ParamValue

internal class ReasonsResponseMapper : BaseResponseMapper() {

    fun parseReasonsResponse(response: NetworkResult<JSONObject>): KeyFetchResult {
        val json = (response as? SuccessResult)?.data

        // Any non-success response gets the error from mapResponse, which is a NetworkError for
        // ErrorResult and null otherwise, along with empty strings, a zero ttl and no tips.
        return if (json == null) KeyFetchResult(
            ResultStatus.ERROR,
            mapResponse(response),
            "",
            "",
            0L,
            emptyList()
        )
        else {
            val tips = mutableListOf<ParamValue>()
            // Each array element pairs one path p with several values v, and every non-empty value
            // becomes its own entry. For p "tips" and v ["a", "", "b"] the result is two entries,
            // a and b, both with endpoint "/tips".
            val array = json.optJSONArray("array")
            array?.let {
                for (i in 0 until array.length()) {
                    val paramItem = array.getJSONObject(i)
                    val param = paramItem.optString("p")
                    val values = paramItem.optJSONArray("v")

                    values?.let {
                        for (j in 0 until values.length()) {
                            val value = values.getString(j)
                            if (value.isNotEmpty()) {
                                // Путь всегда начинается со слэша
                                tips.add(
                                    ParamValue(
                                        typeQuery = value,
                                        endPoint = if (!param.startsWith("/")) "/$param" else param
                                    )
                                )
                            }
                        }
                    }
                }
            }
            // Status and error are parsed even after a successful transport, so the result may
            // still report a server error. A missing B or key_id falls back to an empty string and
            // a missing key_ttl to 0 through the opt getters.
            val status = parseStatus(json)
            val error = mapJson(json)
            val encryptedBytes = json.optString("B")
            val keyId = json.optString("key_id")
            val keyTtl = json.optLong("key_ttl")

            KeyFetchResult(status, error, encryptedBytes, keyId, keyTtl, tips)
        }
    }
}
