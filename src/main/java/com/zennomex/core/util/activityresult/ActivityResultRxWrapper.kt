/*
 * Bridges an ActivityResult contract to RxJava. When the owner's lifecycle first moves toward the
 * CREATED state, the launcher is registered, and its callback pushes each result into a subject.
 * launch returns a Single that starts the launcher when it is subscribed and completes with the
 * next result.
 */
package com.zennomex.core.util.activityresult

import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

class ActivityResultRxWrapper<IN, OUT>(
    private val activityResultCaller: ActivityResultCaller,
    activityResultContract: ActivityResultContract<IN, OUT>,
    lifecycleOwner: LifecycleOwner,
) {
    private val resultSubject = PublishSubject.create<ActivityResultValue<OUT>>()
    private lateinit var resultLauncher: ActivityResultLauncher<IN>

    init {
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // Registration happens once, because the observer removes itself afterwards.
                // Subscribing to launch before this has run reaches the uninitialized lateinit
                // launcher.
                if (event.targetState != Lifecycle.State.CREATED) return

                resultLauncher =
                    activityResultCaller.registerForActivityResult(activityResultContract) {
                        resultSubject.onNext(ActivityResultValue(it))
                    }

                source.lifecycle.removeObserver(this)
            }
        })
    }

    /**
     * Nothing is launched until subscription, and a null result ends the Single with
     * NullActivityResultException.
     */
    fun launch(input: IN): Single<OUT> = resultSubject
        .firstOrError()
        .flatMap {
            if (it.value != null) {
                Single.just(it.value)
            } else {
                Single.error<OUT>(NullActivityResultException())
            }
        }
        .doOnSubscribe { resultLauncher.launch(input) }
}
