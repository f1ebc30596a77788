/*
 * Maps each SchedulerProvider method to RxJava's computation or I/O scheduler, or to the Android
 * main thread, as a single shared object.
 */
package app.core3

import io.reactivex.schedulers.Schedulers
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

object SchedulerProviderImpl : SchedulerProvider {
    override fun computation2(): Scheduler = Schedulers.computation()
    override fun io2(): Scheduler = Schedulers.io()
    override fun mainThread2(): Scheduler = AndroidSchedulers.mainThread()
}
