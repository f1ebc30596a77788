/*
 * Implements SchedulerProvider as a single object returning RxJava's shared computation and io
 * schedulers and RxAndroid's main-thread scheduler, each fetched on every call.
 */
package app.core.resources

import io.reactivex.Scheduler

object AppSchedulerProvider : SchedulerProvider {

    override fun computationScheduler(): Scheduler {
        return io.reactivex.schedulers.Schedulers.computation()
    }

    override fun ioScheduler(): Scheduler {
        return io.reactivex.schedulers.Schedulers.io()
    }

    override fun mainThreadScheduler(): Scheduler {
        return io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
    }
}
