package chat

enum class MessageState {
    /**
     * OutgoingMessage.Factory.create starts messages as SENDING unless told otherwise.
     */
    SENT, SENDING, NOT_SENT
}
