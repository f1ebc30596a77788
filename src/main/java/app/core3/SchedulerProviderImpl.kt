package app.core3

import f10.Schedulers
import h00.Scheduler
import j00.AndroidSchedulers

/**
 * Maps each role to the standard Rx scheduler: computation, io and the Android main thread.
 */
object SchedulerProviderImpl : SchedulerProvider {
    override fun computation2(): Scheduler = Schedulers.computation()
    override fun io2(): Scheduler = Schedulers.io()
    override fun mainThread2(): Scheduler = AndroidSchedulers.mainThread()
}
