package chat.ui

/**
 * Тип бота для отображения
 * [ChatView.showBot]
 */
enum class ChatBotType {

    TELEGRAM_CHAT_BOT // Ссылка на telegram бота
}
