/*
 * Turns a raw transport type string into one of two enum values.
 */
package com.zennomex.api.entities.history

enum class TransportType {
    SCOOTER_TYPE,
    TAXI_TYPE;

    val isScooterType: Boolean
        get() = this === SCOOTER_TYPE

    companion object {
        private const val SCOOTER = "scooter"

        /**
         * The match is exact and case-sensitive, so only "scooter" yields SCOOTER_TYPE, while
         * null, "Scooter" or any other text falls back to TAXI_TYPE.
         */
        fun getTypeFromString(typeString: String?): TransportType {
            return when (typeString) {
                SCOOTER -> SCOOTER_TYPE
                else -> TAXI_TYPE
            }
        }
    }
}
