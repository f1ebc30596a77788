/*
 * Maps the advantages block as a description text plus its item strings, any of which may be null.
 */
package com.zennomex.api.entities.donation

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AdvantagesDto(
    @Expose
    @SerializedName("description")
    val description: String?,

    @Expose
    @SerializedName("items")
    val advantages: List<String?>?
)
