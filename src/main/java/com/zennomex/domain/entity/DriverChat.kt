/*
 * Pairs the messages of a driver chat with the interlocutor taking part in it.
 */
package com.zennomex.domain.entity

import com.zennomex.domain.entity.chat.ChatMessageEntity

data class DriverChat(val messages: List<ChatMessageEntity>, val interlocutor: Interlocutor)
