package com.zennomex.core.address.domain.entity

/**
 * Источники для адреса
 *
 * @property sourceIntValue код источника адреса
 * @property sourceTextValue название источника адреса
 */
enum class AddressSource(
    val sourceIntValue: Int,
    val sourceTextValue: String
) {
    /**
     * Неизвестный источник адреса
     */
    UNKNOWN(0, ""),

    /**
     * Адрес получен из GPS.
     */
    GPS(1, "gps"),

    /**
     * Адрес выбран вручную на карте.
     */
    MAP(2, "user"),

    /**
     * Адрес - избранный.
     */
    FAVORITE_ADDRESS(3, "favorites"),

    /**
     * Адрес получен из поиска.
     */
    SEARCH(4, "search"),

    /**
     * Адрес получен из ориентира.
     */
    LANDMARK(5, ""),

    /**
     * Адрес - последний адрес
     */
    LAST_ADDRESS(6, "lastaddress"),
    PPL(7, "ppl");

    companion object {
        @JvmStatic
        fun obtainAddressSourceByAddressType(addressType: AddressType): AddressSource {
            // The when is exhaustive without else, so a new AddressType will not compile until it
            // is mapped here.
            return when (addressType) {
                // Several types collapse to UNKNOWN (code 0, empty text), so this mapping cannot
                // be reversed.
                AddressType.TELL_TO_DRIVER -> UNKNOWN
                AddressType.FAVORITE_ADDRESS -> FAVORITE_ADDRESS
                AddressType.LAST_ADDRESS -> LAST_ADDRESS
                AddressType.SEARCH -> SEARCH
                // Airports and rail stations both become LANDMARK, whose text value is empty like
                // UNKNOWN.
                AddressType.AIRPORT -> LANDMARK
                AddressType.RAILSTATION -> LANDMARK
                // All three PPL variants share one source.
                AddressType.PPL -> PPL
                AddressType.PPL_GROUP_MAP -> PPL
                AddressType.PPL_GROUP_PICKER -> PPL
                AddressType.DEEPLINK -> UNKNOWN
                AddressType.UNSPECIFIED -> UNKNOWN
                AddressType.MAP -> MAP
                AddressType.CURRENT_GPS_LOCATION -> GPS
                AddressType.PUSH -> UNKNOWN
            }
        }
    }
}
