/*
 * Maps integer codes, given as text or numbers, to address menu categories; unmatched codes fall
 * back to CITY after a debug log.
 */
package com.zennomex.api.entities

import logging.Logger

enum class AddressTypeMenu(val value: Int) {
    CITY(1),
    RAILSTATION(2),
    AIRPORT(3),
    SUBURB(4);

    companion object {
        fun deserializeOrDefault(string: String?): AddressTypeMenu {
            // Text like "abc", "5" or null matches nothing and yields CITY.
            val result = values().find { it.value == string?.toIntOrNull() }
            if (result == null) Logger.d("Unsupported address type menu: $string")
            return result ?: CITY
        }

        fun deserializeOrDefault(int: Int?): AddressTypeMenu {
            val result = values().find { it.value == int }
            if (result == null) Logger.d("Unsupported address type menu: $int")
            return result ?: CITY
        }
    }
}
