/*
 * A history state that carries only the text to show in place of an empty list.
 */
package app.history

class EmptyText(
        val emptyListText: String
) : HistoryState()
