/*
 * Kinds of chat bot that ChatPanelView.showBotType can display.
 */
package chat.injection

enum class ChatBotType {
    TELEGRAM_CHAT_BOT
}
