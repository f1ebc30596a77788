/*
 * Holds a progress bar's start and end timestamps plus its percent-at-time steps.
 */
package app.order.status

class ProgressTimeline(
	val startTimestamp: Long,
	val endTimestamp: Long,
	val shimmerStartTimeMillis: Long,
	val steps: List<ProgressStep>
) {
	class ProgressStep(val percent: Int, val timeMillis: Long)
}
