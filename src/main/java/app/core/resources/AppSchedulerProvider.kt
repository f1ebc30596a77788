package app.core.resources

import p00.r_2

/**
 * Singleton supplying the computation, I/O and main-thread schedulers.
 */
object AppSchedulerProvider : SchedulerProvider {

    override fun computationScheduler(): r_2 {
        return n10.a_2.a()
    }

    override fun ioScheduler(): r_2 {
        return n10.a_2.b()
    }

    override fun mainThreadScheduler(): r_2 {
        return r00.a_2.a()
    }
}
