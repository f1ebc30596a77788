/*
 * Abstracts the three RxJava schedulers callers need: computation, io and main thread.
 */
package app.core.resources

import io.reactivex.Scheduler

interface SchedulerProvider {

    fun computationScheduler(): Scheduler

    fun ioScheduler(): Scheduler

    fun mainThreadScheduler(): Scheduler
}
