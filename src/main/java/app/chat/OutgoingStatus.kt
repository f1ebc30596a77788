package app.chat

/**
 * Статус исходящего сообщения
 */
enum class OutgoingStatus {
    /**
     * Сообщение отправлено
     */
    SENT,

    /**
     * Сообщение отправляется
     */
    SENDING,

    /**
     * Сообщение не удалось отправить
     */
    NOT_SENT
}
