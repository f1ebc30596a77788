/*
 * Marks the current server as not responding whenever a response arrives as an ErrorResult;
 * outgoing requests are ignored.
 */
package app.payment.response2

import app.httpclient.ResponseHandler
import app.server.ServerManager
import org.json.JSONObject
import tgf.core.network.common.response.BaseResponse
import result.ErrorResult

object ResponseTrackingListener : ResponseHandler {

    override fun onRequest(tag: String?, response: BaseResponse<JSONObject>) {
    }

    override fun onResponse(tag: String?, response: BaseResponse<JSONObject>) {
        // Any other response, including a successful one, leaves the server state unchanged.
        if (response is ErrorResult) ServerManager.markCurrentNotResponding()
    }

}
