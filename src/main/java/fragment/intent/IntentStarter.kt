/*
 * A contract for launching something from a given fragment.
 */
package fragment.intent

import androidx.fragment.app.Fragment

interface IntentStarter {
    fun launch(fragment: Fragment)
}
