/*
 * Ignores successful payment responses; when the error callback receives an ErrorResult, it marks
 * the current server as not responding in ServerManager.
 */
package app.payment.callback

import app.server.ServerManager
import network.httpclient.ResponseHandler
import org.json.JSONObject
import network.result.NetworkResult
import network.result.ErrorResult

object PaymentResponseCallback : ResponseHandler {
    override fun onResponse(tag: String?, response: NetworkResult<JSONObject>) {
        // Nothing to do
    }

    override fun onError(tag: String?, response: NetworkResult<JSONObject>) {
        // Other error result types are left alone.
        if (response is ErrorResult) {
            ServerManager.markCurrentNotResponding()
        }
    }
}
