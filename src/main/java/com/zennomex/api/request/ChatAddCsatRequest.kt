/*
 * Sends a chat rating with the method "setChatRating". The rating may be null, while the
 * not_solved flag must always be given.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal data class ChatAddCsatRequest (
        @Expose
        @SerializedName("rating")
        private val rating: Int?,
        @Expose
        @SerializedName("not_solved")
        private val notSolved: Boolean
) : ApiRequest("setChatRating")
