package app.chat.listeners

/**
 * Notified when the user asks to repeat a failed action.
 */
interface RetryListener {
    fun onRetry()
}
