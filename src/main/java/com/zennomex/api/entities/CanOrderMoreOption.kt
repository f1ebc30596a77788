/*
 * Maps an API integer to how an order-more button is shown; null or unknown values give
 * SHOW_BUTTON through DEFAULT_VALUE.
 */
package com.zennomex.api.entities

enum class CanOrderMoreOption(val apiValue: Int) {
    HIDE_BUTTON(apiValue = 0),
    DISABLE_BUTTON(apiValue = 1),
    SHOW_BUTTON(apiValue = 2);

    companion object {
        @JvmStatic
        fun fromApiValue(apiValue: Int?): CanOrderMoreOption = values().find { it.apiValue == apiValue } ?: DEFAULT_VALUE

        private val DEFAULT_VALUE = SHOW_BUTTON
    }
}
