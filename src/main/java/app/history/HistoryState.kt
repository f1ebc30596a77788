/*
 * Root of the history screen states; EmptyText and Loading are the subclasses shown here.
 */
package app.history

sealed class HistoryState
