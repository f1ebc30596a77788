/*
 * Turns activity lifecycle callbacks into app-level events for an optional listener: first
 * activity created, started or resumed, state saved, last activity stopped, app backgrounded and
 * app destroyed. One counter holds started-minus-stopped activities and another holds
 * resumed-minus-paused ones. Two flags (paused and configuration-changing) keep a rotation, which
 * stops and recreates an activity, from firing these events.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle

/**
 * Класс, который используется для получения событий старта/завершения приложения
 */
class ForegroundDetector(private val listener: ForegroundListener?) : Application.ActivityLifecycleCallbacks {
    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped; created and destroyed
     * events fire only while it is 0.
     */
    private var aliveCount = 0
    private var foregroundCount = 0
    private var paused = false
    /**
     * Set when a stopping activity is changing configurations and cleared on the next resume, so
     * the recreate, start and resume in between are skipped.
     */
    private var isChangingConfigurations = false

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (aliveCount == 0 && !isChangingConfigurations) {
            listener?.onFirstActivityCreated(savedInstanceState)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (aliveCount == 0 && !activity.isChangingConfigurations) {
            listener?.onAppDestroyed()
        }
    }

    override fun onActivityPaused(activity: Activity) {
        paused = true
        foregroundCount--
    }

    override fun onActivityResumed(activity: Activity) {
        if (foregroundCount == 0 && !paused && !isChangingConfigurations) {
            listener?.onFirstActivityResumed()
        }
        if (isChangingConfigurations) {
            isChangingConfigurations = false
        }
        paused = false
        foregroundCount++
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // Since API 28 this callback comes after onStop, when the last activity is already counted
        // down to 0; before that it came before onStop, while the count was still 1.
        val callbackForThreshold = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) 0 else 1

        if (aliveCount == callbackForThreshold && !activity.isChangingConfigurations) {
            listener?.onSaveState(outState)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        if (aliveCount == 0 && !isChangingConfigurations) {
            listener?.onFirstActivityStarted()
        }
        aliveCount++
    }

    override fun onActivityStopped(activity: Activity) {
        if (activity.isChangingConfigurations) {
            isChangingConfigurations = true
        }
        if (aliveCount == 1 && !activity.isChangingConfigurations) {
            // With one activity, start (alive 1), resume (foreground 1), pause (paused, foreground
            // 0), then stop sees alive 1, paused and foreground 0, so background fires before
            // last-stopped.
            if (paused && foregroundCount == 0) {
                listener?.onAppBackground()
            }
            listener?.onLastActivityStopped()
        }
        // Reset so a later stop without a pause in between does not count as one.
        paused = false
        aliveCount--
    }

    interface ForegroundListener {
        fun onFirstActivityCreated(savedInstanceState: Bundle?) {}
        fun onFirstActivityResumed() {}
        fun onFirstActivityStarted() {}
        fun onSaveState(savedInstanceState: Bundle) {}
        fun onLastActivityStopped() {}
        fun onAppDestroyed() {}
        fun onAppBackground() {}
    }
}
