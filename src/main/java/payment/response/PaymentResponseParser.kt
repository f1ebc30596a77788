/*
 * Reads status fields from a payment JSON response. Missing or unknown values fall back to success
 * or to the normal client state instead of throwing.
 */
package payment.response

import network.result.ResultStatus
import org.json.JSONObject
import payments.ClientStatus

object PaymentResponseParser {

    /**
     * A missing user_status (-1) and a code that matches no ClientStatus both give NORMAL. For
     * example, if no enum entry has status 7, a value of 7 yields NORMAL.
     */
    fun parseResultStatus(json: JSONObject): ClientStatus {
        var status: ClientStatus? = null
        val statusCode = json.optInt("user_status", -1)
        if (statusCode == -1) {
            status = ClientStatus.NORMAL
        } else {
            for (clientStatus in ClientStatus.values()) {
                if (clientStatus.status == statusCode) {
                    status = clientStatus
                    break
                }
            }
        }
        if (status == null) {
            status = ClientStatus.NORMAL
        }
        return status
    }

    fun parseCustomMessage(json: JSONObject): String {
        // org.json returns an empty string rather than null when custom_msg is absent.
        return json.optString("custom_msg")
    }

    /**
     * Only a code of exactly 1 means OK, so 0 and 2 give ERROR. A response with neither key
     * becomes 1 and is therefore OK.
     */
    fun parseStatus(json: JSONObject): ResultStatus {
        return when (parseStatusCode(json)) {
            1 -> ResultStatus.OK
            else -> ResultStatus.ERROR
        }
    }

    // Falls back from "status" to "sts"; a response without either counts as successful (1)
    fun parseStatusCode(json: JSONObject): Int {
        // Integer.MIN_VALUE marks an absent key, so a status actually sent as that value is also
        // treated as missing.
        var statusCode = json.optInt("status", Integer.MIN_VALUE)
        if (statusCode == Integer.MIN_VALUE) {
            statusCode = json.optInt("sts", Integer.MIN_VALUE)
        }
        if (statusCode == Integer.MIN_VALUE) {
            statusCode = 1
        }
        return statusCode
    }
}
