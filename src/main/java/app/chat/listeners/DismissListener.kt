package app.chat.listeners

/**
 * Notified once the chat element is dismissed; carries no arguments.
 */
interface DismissListener {
    fun onDismiss()
}
