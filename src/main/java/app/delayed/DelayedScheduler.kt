/*
 * Schedules a runnable to run after a delay, keyed by a message id.
 */
package app.delayed

interface DelayedScheduler {

    fun scheduleRunnable(message: Int, delay: Long, runnable: Runnable)

}
