/*
 * Holds the search progress timeline: start and end timestamps plus percent steps at offsets.
 */
package app.orders.progress

class ProgressSchedule(
  val startTimestamp: Long,
  val endTimestamp: Long,
  val shimmerStartTimeMillis: Long,
  val steps: List<ProgressStep>,
) {
  class ProgressStep(
    val percent: Int,
    val timeMillis: Long,
  )
}
