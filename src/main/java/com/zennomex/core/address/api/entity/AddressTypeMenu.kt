package com.zennomex.core.address.api.entity

import timber.log.Timber

/**
 * тип адреса в дропофе
 * @property value числовой код типа
 */
enum class AddressTypeMenu(
    val value: Int
) {
    /**
     * Адрес в городе, используется по умолчанию.
     */
    CITY(1),

    /**
     * Вокзал.
     */
    RAILSTATION(2),

    /**
     * Аэропорт.
     */
    AIRPORT(3),

    /**
     * Пригород.
     */
    SUBURB(4);


    companion object {
        /**
         * Преобразует строковый код в тип меню адреса.
         *
         * @param src строковый код, например: "1"
         * @return тип, соответствующий коду, или [CITY], если код пустой или неизвестный
         */
        fun deserializeOrDefault(src: String?): AddressTypeMenu {
            // A null, blank or non-numeric code becomes null here, matches no entry and falls
            // through to CITY; "4" gives SUBURB.
            val valueFromSrc = src?.toIntOrNull()
            val addressTypeMenu = values().find { it.value == valueFromSrc }
            return addressTypeMenu ?: run {
                // Unknown codes are logged rather than thrown, so bad server data never stops
                // parsing.
                Timber.e("Unsupported address type menu: $src")
                CITY
            }
        }

        /**
         * Тип меню по числовому коду или [CITY], если код пустой или неизвестный.
         * @param src Код меню
         */
        fun deserializeOrDefault(src: Int?): AddressTypeMenu {
            // A null code matches nothing, because every entry has a non-null value.
            val addressTypeMenu = values().find { it.value == src }
            return addressTypeMenu ?: run {
                Timber.e("Unsupported address type menu: $src")
                CITY
            }
        }
    }
}
