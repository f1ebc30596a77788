/*
 * Singleton history state with no data, so every use shares one instance.
 */
package app.history

object Loading : HistoryState()
