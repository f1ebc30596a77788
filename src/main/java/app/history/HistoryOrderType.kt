package app.history

/**
 * The kind of orders one history tab lists; it travels in the tab fragment's arguments.
 */
enum class HistoryOrderType {
    ALL
}
