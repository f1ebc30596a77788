package com.zennomex.api.entities

import main.MessageOuterClass.Message

/**
 * Обёртка для протобаф-сообщения о водителях
 */
data class WsDriversEvent(
    val isFailure: Boolean = false,
    val message: Message? = null
)
