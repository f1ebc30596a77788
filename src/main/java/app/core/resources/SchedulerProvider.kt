package app.core.resources

import p00.r_2

/**
 * Callers get schedulers through this interface instead of referencing concrete ones.
 */
interface SchedulerProvider {

    fun computationScheduler(): r_2

    fun ioScheduler(): r_2

    fun mainThreadScheduler(): r_2
}
