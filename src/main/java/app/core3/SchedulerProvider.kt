/*
 * Declares where Rx work runs: the main thread, I/O, or computation.
 */
package app.core3

import io.reactivex.Scheduler

interface SchedulerProvider {
    fun mainThread2(): Scheduler
    fun io2(): Scheduler
    fun computation2(): Scheduler
}
