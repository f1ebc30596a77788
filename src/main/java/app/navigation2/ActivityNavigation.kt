/*
 * Wraps an IntentStarter as a view event; withIntentFactory builds one from a function mapping an
 * Activity to an Intent.
 */
package app.navigation2

import android.app.Activity
import android.content.Intent
import app.core.ui.ViewEvent
import fragment.intent.FragmentIntentStarter
import fragment.intent.IntentStarter

class ActivityNavigation(val navigationAction: IntentStarter) : ViewEvent {

    companion object {
        fun withIntentFactory(intentFactory: (Activity) -> Intent) = ActivityNavigation(
            navigationAction = FragmentIntentStarter(intentFactory)
        )
    }
}
