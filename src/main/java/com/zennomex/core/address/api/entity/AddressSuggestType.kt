package com.zennomex.core.address.api.entity

/**
 * Тип локации для получения в саджесте.
 */
enum class AddressSuggestType {
    /**
     * Обычный адрес.
     */
    ADDRESS,

    /**
     * Тип для подсказок, которые могут относиться не только к адресам.
     */
    SUGGEST,

    /**
     * Адрес с неизвестным типом.
     */
    UNKNOWN
}
