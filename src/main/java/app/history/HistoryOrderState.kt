package app.history

/**
 * States of one history list: loading (EmptyHistory), the loaded orders (LoadedHistory), a message
 * in place of the list (ErrorState) and a failed download that offers a retry (DownloadErrorState).
 */
sealed class HistoryOrderState

class ErrorState(val message: String) : HistoryOrderState()

object DownloadErrorState : HistoryOrderState()
