/*
 * Pairs a destination id with a completion flag, serialized as "id" and "completed"; both are
 * nullable, reassignable vars.
 */
package com.zennomex.api.entities.ws

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DestinationStatus(
    @Expose @SerializedName("id")
    var destinationId: Int?, // Идентификатор destination
    @Expose @SerializedName("completed")
    var completed: Boolean? // Удалось ли доехать целиком
)
