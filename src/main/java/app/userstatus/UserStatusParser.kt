/*
 * Reads a result code, an OK or ERROR result derived from it, an optional custom message and a
 * client status from a JSON response.
 */
package app.userstatus

import result.ResultStatus
import app.taxi.ClientStatus
import org.json.JSONObject

object UserStatusParser {

    /**
     * Tries "status", then "sts"; Int.MIN_VALUE marks a missing key, and when both are absent the
     * code becomes 1, which parseResult treats as OK; {"sts":0} gives 0.
     */
    fun parseStatusCode(json: JSONObject): Int {
        var status = json.optInt("status", Int.MIN_VALUE)
        status = if (status == Int.MIN_VALUE) json.optInt("sts", Int.MIN_VALUE) else status
        if (status == Int.MIN_VALUE) status = 1
        return status
    }

    fun parseResult(json: JSONObject): ResultStatus {
        val status = parseStatusCode(json)
        return if (status == 1) ResultStatus.OK else ResultStatus.ERROR
    }

    fun parseCustomMessage(json: JSONObject): String? = json.optString("custom_msg")

    /**
     * A missing key or an unmatched code both yield NORMAL.
     */
    fun parseUserStatus(json: JSONObject): ClientStatus {
        val userStatus = json.optInt("user_status", -1)
        if (userStatus == -1) return ClientStatus.NORMAL
        return ClientStatus.values().firstOrNull { status -> status.code == userStatus } ?: ClientStatus.NORMAL
    }
}
