/*
 * Filter choices for the history list; ALL is the only value defined here.
 */
package app.history

enum class HistoryFilter {
    ALL
}
