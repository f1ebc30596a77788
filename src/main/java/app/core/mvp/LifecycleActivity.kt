/*
 * Activity base that reports each start and stop to the shared app-lifecycle observable. The
 * observable is fetched in onCreate, which must run before onStart uses it.
 */
package app.core.mvp

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.core.CoreUtils
import app.lifecycle.AppLifecycleObservable

abstract class LifecycleActivity : AppCompatActivity() {

    private lateinit var appLifecycleObservable: AppLifecycleObservable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appLifecycleObservable = CoreUtils.coreUtilsApi.appLifecycleObservable()
    }

    override fun onStart() {
        super.onStart()
        appLifecycleObservable.onAppStarted()
    }

    override fun onStop() {
        super.onStop()
        appLifecycleObservable.onAppStopped()
    }
}
