/*
 * The token, client id and new-client flag of AuthDataDto, without the result code or BaseResponse
 * fields.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AuthDataV2Dto(
    @Expose
    @SerializedName("auth_token")
    val authToken: String?,
    @Expose
    @SerializedName("id_client")
    val idClient: String?,
    @Expose
    @SerializedName("is_new_client")
    val isNewClient: Boolean?
)
