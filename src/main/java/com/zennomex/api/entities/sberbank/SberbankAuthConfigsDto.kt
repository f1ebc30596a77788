/*
 * Gson holder for the sign-in authorization parameters. It declares no defaults, so Kotlin callers
 * must pass all five values, though any of them may be null.
 */
package com.zennomex.api.entities.sberbank

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SberbankAuthConfigsDto(
        @Expose @SerializedName("state") val state: String?,
        @Expose @SerializedName("nonce") val nonce: String?,
        @Expose @SerializedName("client_id") val clientId: String?,
        @Expose @SerializedName("redirect_uri") val redirectUri: String?,
        @Expose @SerializedName("scope") val scope: String?
)
