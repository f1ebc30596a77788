/*
 * Wraps a Gson-parsed driver list and passes each entry's missing-field check to DriverInfoV2Dto.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DriverInfoListResponse(
    @Expose
    @SerializedName(DRIVERS_FIELD)
    val drivers: List<DriverInfoV2Dto>?
) {
    /**
     * A null list yields ["drivers"], and an empty list yields nothing.
     */
    fun getMissingFields(): List<String> =
        drivers?.flatMap { it.getMissingFields(DRIVERS_FIELD) } ?: listOf(DRIVERS_FIELD)

    companion object {
        private const val DRIVERS_FIELD = "drivers"
    }
}
