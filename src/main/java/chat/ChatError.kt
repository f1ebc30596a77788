/*
 * Reasons a chat can fail, carried by ChatStatus.ErrorStatus.
 */
package chat

enum class ChatError {
    NO_CONNECTION, CHAT_UNAVAILABLE
}
