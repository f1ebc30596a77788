/*
 * Authentication reply mapped by Gson from result, auth_token, id_client and is_new_client, with
 * BaseResponse fields inherited; every field is nullable, so missing keys stay null.
 */
package com.zennomex.api.entities

import com.zennomex.network.response.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AuthDataDto(
    @Expose
    @SerializedName("result")
    val result: Int?,
    @Expose
    @SerializedName("auth_token")
    val authToken: String?,
    @Expose
    @SerializedName("id_client")
    val idClient: String?,
    @Expose
    @SerializedName("is_new_client")
    val isNewClient: Boolean?
) : BaseResponse() {

    /**
     * Prints only result and authToken, then BaseResponse's own string.
     */
    override fun toString(): String {
        return "AuthDataDto(result=$result, authToken=$authToken) " + super.toString()
    }
}
