/*
 * Starts an activity whose Intent comes from the supplied factory, built from the fragment's host
 * activity.
 */
package fragment.intent

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

class FragmentIntentStarter(private val intentFactory: (Activity) -> Intent) : IntentStarter {

    companion object Defaults

    override fun launch(fragment: Fragment) {
        // A fragment not attached to an activity has none, so launch does nothing.
        val activity = fragment.activity ?: return
        activity.startActivity(intentFactory(activity))
    }
}
