package app.core.ui

/** Событие закрытия диалога */
object DismissEvent : ViewEvent
