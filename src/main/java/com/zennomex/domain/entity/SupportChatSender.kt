package com.zennomex.domain.entity

/**
 * Отправитель сообщения в чате с оператором.
 */
enum class SupportChatSender {
    /**
     * USER and SUPPORT are the only two chat senders.
     */
    USER, SUPPORT
}
