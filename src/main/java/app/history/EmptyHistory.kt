/*
 * A single shared HistoryOrderState instance that carries no data of its own.
 */
package app.history

internal object EmptyHistory : HistoryOrderState()
