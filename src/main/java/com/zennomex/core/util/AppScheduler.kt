/*
 * Hands out RxJava schedulers through open methods so that a subclass can replace them. background
 * uses the same io pool as io, and main and ui both defer to mainThread.
 */
package com.zennomex.core.util

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The schedulers that work is subscribed and observed on.
 */
open class AppScheduler {

    open fun io(): Scheduler = Schedulers.io()

    open fun computation(): Scheduler = Schedulers.computation()

    open fun background(): Scheduler = Schedulers.io()

    open fun mainThread(): Scheduler = AndroidSchedulers.mainThread()

    open fun main(): Scheduler = mainThread()

    open fun ui(): Scheduler = mainThread()
}
