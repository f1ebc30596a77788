/*
 * Actions a chatbot answer node can carry; NONE means no action.
 */
package com.zennomex.domain.entity.chat

enum class ChatBotAction {
    CHOOSE_RIDE,
    NONE
}
