/*
 * Chat state: idle, served by a named operator, or failed with a ChatError.
 */
package chat

sealed class ChatStatus {

    object IdleStatus : ChatStatus()


    class OperatorStatus(private val operatorName: String) : ChatStatus()

    class ErrorStatus(val error: ChatError) : ChatStatus()
}
