package com.zennomex.api.entities

/** Тип того является ли ответ адресом или подсказкой. */
enum class AddressSuggestType {
    ADDRESS,

    SUGGEST,

    /**
     * Value for a type that is neither ADDRESS nor SUGGEST.
     */
    UNKNOWN
}
