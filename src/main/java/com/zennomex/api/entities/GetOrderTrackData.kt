/*
 * Holds the JSON "track" field, which Gson reads as a nullable list of string lists.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetOrderTrackData(
    @SerializedName("track") @Expose val track: List<List<String>>?
)
