/*
 * Adds a nullable link, read from the JSON key "link", to the fields inherited from ResultIntData.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UpdateClientInfoResultData(
    @Expose @SerializedName("link") val link: String?
) : ResultIntData() {
    /**
     * Appends the parent's toString so the inherited state also shows in the text.
     */
    override fun toString(): String = "UpdateClientInfoResultData(link=$link) ${super.toString()}"
}
