/*
 * Callback pair that is handed a request tag together with its JSON network result.
 */
package network.httpclient

import network.result.NetworkResult
import org.json.JSONObject

interface ResponseHandler {
    fun onResponse(tag: String?, response: NetworkResult<JSONObject>)

    fun onError(tag: String?, response: NetworkResult<JSONObject>)
}
