/*
 * Maps integer API values to options for hiding, disabling or showing a button.
 */
package com.zennomex.client.data.dto

enum class CanOrderMoreOption(val apiValue: Int) {
    HIDE_BUTTON(0),
    DISABLE_BUTTON(1),
    SHOW_BUTTON(2);

    companion object {
        private val DEFAULT_VALUE = SHOW_BUTTON

        /**
         * A null or unmatched value, such as 5, gives SHOW_BUTTON.
         */
        @JvmStatic
        fun fromApiValue(integer: Int?) = values().find { it.apiValue == integer } ?: DEFAULT_VALUE
    }
}
