package com.zennomex.core.util.activityresult

import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import g10.b_2
import h00.s_2

class ActivityResultRxWrapper<IN, OUT>(
    private val activityResultCaller: ActivityResultCaller,
    activityResultContract: ActivityResultContract<IN, OUT>,
    lifecycleOwner: LifecycleOwner,
) {
    private val resultSubject = b_2.S<ActivityResultValue<OUT>>()
    private lateinit var resultLauncher: ActivityResultLauncher<IN>

    init {
        lifecycleOwner.lifecycle.a(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // Registration runs once, on the first event whose target state is CREATED, and
                // the observer then removes itself.
                if (event.targetState != Lifecycle.State.CREATED) return

                resultLauncher =
                    activityResultCaller.registerForActivityResult(activityResultContract) {
                        resultSubject.b(ActivityResultValue(it))
                    }

                source.lifecycle.d(this)
            }
        })
    }

    /**
     * Each call subscribes and then launches, so the result emitted after launch reaches this
     * subscriber.
     */
    fun launch(input: IN): s_2<OUT> = resultSubject
        .s()
        .k {
            // A null result from the contract becomes NullActivityResultException instead of a
            // value.
            if (it.value != null) {
                s_2.m(it.value)
            } else {
                s_2.h<OUT>(NullActivityResultException())
            }
        }
        .f { resultLauncher.launch(input) }
}
