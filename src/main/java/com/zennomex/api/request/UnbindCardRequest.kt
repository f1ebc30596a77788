/*
 * Carries one card id string under the plain JSON key id, with "unbindcard" passed to ApiRequest.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UnbindCardRequest(
        @SerializedName("id")
        @Expose
        val cardId: String
): ApiRequest("unbindcard")
