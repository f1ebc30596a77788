/*
 * Result payload holding one optional `link` read by Gson, on top of the `ResultIntData` base. Its
 * `toString` appends the base's text.
 */
package com.zennomex.client.data.dto

import com.zennomex.api.entities.ResultIntData as ApiResultData
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UpdateClientInfoResultData(
    @SerializedName(value = "link")
    @Expose
    val link: String?
) : ApiResultData() {

    override fun toString(): String {
        return "UpdateClientInfoResultData(link=$link) " + super.toString()
    }
}
