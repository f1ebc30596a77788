/*
 * Activity callbacks plus app start/stop hooks, listener registration, observable foreground state
 * and started-activity count.
 */
package app.lifecycle

import android.app.Application
import kotlinx.coroutines.flow.StateFlow

interface AppLifecycleObservable : Application.ActivityLifecycleCallbacks {

    fun onAppStarted()
    fun onAppStopped()
    fun addListener(listener: AppStateListener)
    fun getState(): StateFlow<AppState>
    fun getActivityCount(): Int

}
