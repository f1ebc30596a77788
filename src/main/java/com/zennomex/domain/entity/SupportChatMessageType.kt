/*
 * Maps a raw message type string to a kind of chat message.
 */
package com.zennomex.domain.entity

enum class SupportChatMessageType {
    TEXT, IMAGE, STATUS, UNKNOWN;

    companion object {

        private const val KEY_TEXT = "text"
        private const val KEY_IMAGE = "image"
        private const val KEY_SYSTEM = "system"

        /**
         * Matching is exact, so null, unknown or differently cased values give UNKNOWN; "system"
         * maps to STATUS.
         */
        fun parseFromString(type: String?) =
                when (type) {
                    KEY_TEXT -> TEXT
                    KEY_IMAGE -> IMAGE
                    KEY_SYSTEM -> STATUS
                    else -> UNKNOWN
                }
    }
}
