package app.chat

/**
 * Состояние чата
 */
sealed class ChatState {

    /**
     * Чат в безмолвном состоянии (ничего не происходит)
     */
    object IdleState : ChatState()

    /**
     * К чату подключается оператор. Параметры:
     * - [operatorName] - имя, по которому можно обратиться к оператору
     */
    class OperatorState(val operatorName: String) : ChatState()

    /**
     * Чат в состоянии ошибки. Параметры:
     * - [error] - ошибка - см. [ChatError]
     */
    class ErrorState(val error: ChatError) : ChatState()
}
