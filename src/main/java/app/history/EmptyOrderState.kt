/*
 * Singleton HistoryState that carries no data; one instance is shared by all uses.
 */
package app.history

object EmptyOrderState : HistoryState()
