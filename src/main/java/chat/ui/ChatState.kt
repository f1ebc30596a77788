package chat.ui

/**
 * Типы состояния самого виджета
 */
enum class ChatState {
    /**
     * Отображает панель ввода текста
     * [ChatView.showState]
     */
    TEXT_INPUT_PANEL,

    /**
     * Отображает экран с ошибкой
     * [ChatView.showState]
     */
    ERROR,

    /**
     * Отображает экран с тектом о недоступности чата
     * [ChatView.showState]
     */
    CHAT_UNAVAILABLE,

    /**
     * Отображает экран с CSAT
     * [ChatView.showState]
     */
    CSAT
}
