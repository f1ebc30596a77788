package app.fragment

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * [FragmentLauncher], который просто вызывает обычный [Activity.startActivity]
 *
 * Параметры:
 * - `intentFactory` - создаёт [Intent] для запуска по Activity фрагмента
 */
class IntentLauncher(
    private val intentFactory: (Activity) -> Intent
) : FragmentLauncher {

    /**
     * Empty companion that extension functions can attach to.
     */
    companion object Factory

    override fun launch(fragment: Fragment) {
        // Does nothing when the fragment is not attached to an activity.
        val activity = fragment.activity ?: return
        activity.startActivity(intentFactory(activity))
    }
}
