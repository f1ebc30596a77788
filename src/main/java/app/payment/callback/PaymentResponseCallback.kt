package app.payment.callback

import app.network.endpoint.ErrorNotifier
import network.httpclient.ResponseHandler
import org.json.JSONObject
import tgf.core.network.common.response.BaseResponse
import network.result.ErrorResult

object PaymentResponseCallback : ResponseHandler {
    override fun onResponse(tag: String?, response: BaseResponse<JSONObject>) {
        // Nothing to do
    }

    /**
     * Only ErrorResult shows the shared error notice. Other failures and all successes pass
     * silently.
     */
    override fun onError(tag: String?, response: BaseResponse<JSONObject>) {
        if (response is ErrorResult) {
            ErrorNotifier.showError()
        }
    }
}
