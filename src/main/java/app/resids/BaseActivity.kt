/*
 * Keeps a foreground claim on the shared app lifecycle observable while the activity is started:
 * onStart acquires it and onStop releases it, so each acquire is matched by one release. The
 * observable is fetched in onCreate, which runs before onStart.
 */
package app.resids

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.core.CoreUtilsProvider
import app.lifecycle.AppLifecycleObservable

abstract class BaseActivity : AppCompatActivity() {

    private lateinit var appLifecycleObservable: AppLifecycleObservable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        appLifecycleObservable = CoreUtilsProvider.getCoreUtilsApi().getAppLifecycleObservable()
    }

    override fun onStart() {
        super.onStart()

        appLifecycleObservable.acquireForeground()
    }

    override fun onStop() {
        super.onStop()

        appLifecycleObservable.releaseForeground()
    }
}
