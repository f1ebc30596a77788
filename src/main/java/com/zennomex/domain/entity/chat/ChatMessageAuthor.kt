/*
 * Message author whose avatar URL and name default to null.
 */
package com.zennomex.domain.entity.chat

data class ChatMessageAuthor(
        val avatarUrl: String? = null,
        val name: String? = null
)
