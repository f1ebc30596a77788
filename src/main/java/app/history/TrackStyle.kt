/*
 * Line styles for an order's track; HistoryOrderViewModel keeps one as trackType.
 */
package app.history

enum class TrackStyle {
  COMMON, DASHED, FADED,
}
