/*
 * Turns per-activity callbacks into app-wide lifecycle events by counting started and resumed
 * activities, so the listener hears about entering and leaving the app rather than each screen
 * switch. The changingConfig flag is raised when an activity stops for recreation and cleared on
 * the next resume, muting the created, started and resumed events of the recreated instance.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle

class ActivityLifecycleTracker(
    private val listener: LifecycleListener?
) : Application.ActivityLifecycleCallbacks {

    private var startedCount: Int = 0
    private var resumedCount: Int = 0
    private var changingConfig: Boolean = false
    private var wasPaused: Boolean = false

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (startedCount == 0 && !changingConfig) {
            listener?.onCreated(savedInstanceState)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (startedCount == 0) {
            if (!activity.isChangingConfigurations) {
                listener?.onDestroyed()
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        wasPaused = true

        resumedCount--
    }

    override fun onActivityResumed(activity: Activity) {
        // wasPaused stays set between one activity's pause and the next one's resume, so switching
        // from A to B does not fire onResumed; returning from background does, because the last
        // stop cleared the flag.
        if (resumedCount == 0 && !wasPaused && !changingConfig) {
            listener?.onResumed()
        }

        if (changingConfig) {
            changingConfig = false
        }

        wasPaused = false

        resumedCount++
    }

    override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {
        // From Android P the state is saved after onStop, when the count has already dropped to 0;
        // on older versions it is saved before onStop, while the count is still 1.
        val zero = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) 0 else 1

        if (startedCount == zero) {
            if (!activity.isChangingConfigurations) {
                listener?.onSaveState(state)
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {
        if (startedCount == 0 && !changingConfig) {
            listener?.onStarted()
        }

        startedCount++
    }

    override fun onActivityStopped(activity: Activity) {
        if (activity.isChangingConfigurations) {
            changingConfig = true
        }

        // Only the last started activity stopping for real reports onStopped, and onBackgrounded
        // as well when nothing is resumed after a pause.
        if (startedCount == 1) {
            if (!activity.isChangingConfigurations) {
                if (wasPaused && resumedCount == 0) { // переход из foreground в background
                    listener?.onBackgrounded()
                }

                listener?.onStopped()
            }
        }

        wasPaused = false

        startedCount--
    }

    interface LifecycleListener {
        fun onCreated(savedInstanceState: Bundle?) {}
        fun onStarted() {}
        fun onResumed() {}
        fun onBackgrounded() {}
        fun onSaveState(savedInstanceState: Bundle) {}
        fun onStopped() {}
        fun onDestroyed() {}
    }
}
