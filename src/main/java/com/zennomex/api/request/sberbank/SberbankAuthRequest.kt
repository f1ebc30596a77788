package com.zennomex.api.request.sberbank

import com.zennomex.api.request.BaseAuthRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Basic request to send the Sberbank authorization data of user to the server
 *
 * @param code string that contains one-time code necessary to get user data
 * @param codeVerifier string that was used to generate codeChallenge by comparison they verify token response from server
 * @param state some extra data that server will send back in an authorization response
 * @param brand string with phone brand (google? apple? lg?)
 * @param model string with phone model
 * @param osVersion string with OS version of the phone
 */
class SberbankAuthRequest(
    @Expose @SerializedName("code") val code: String,
    @Expose @SerializedName("code_verifier") val codeVerifier: String,
    @Expose @SerializedName("state") val state: String,
    brand: String,
    model: String,
    osVersion: String
) : BaseAuthRequest(
    brand,
    model,
    osVersion,
    URL
) {

    companion object {
        /**
         * Relative path handed to BaseAuthRequest along with the device fields. The body carries
         * code, code_verifier and state under these exact JSON names, so renaming a SerializedName
         * changes what the endpoint receives.
         */
        private const val URL = "v2/public/sberbank/auth"
    }
}
