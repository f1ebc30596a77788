package app.chat

/**
 * Перечисление возможных ошибок чата
 */
enum class ChatError {

    /**
     * Ошибка недоступности соединения
     */
    NO_CONNECTION,

    /**
     * Ошибка недоступности чата
     */
    CHAT_UNAVAILABLE
}
