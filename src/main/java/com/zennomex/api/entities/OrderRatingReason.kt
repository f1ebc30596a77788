/*
 * Gson model of one rating reason with a string id, a label and a list of integer ratings, all
 * three non-null.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OrderRatingReason(
    @Expose @SerializedName("id")
    val id: String,

    @Expose @SerializedName("label")
    val label: String,

    @Expose @SerializedName("rating")
    val rating: List<Int>
)
