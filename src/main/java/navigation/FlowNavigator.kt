/*
 * Declares navigation entry points that open onboarding, the main screen, a screen for an
 * UpdateSource, or a deeplink; only openDeeplink accepts a null activity.
 */
package navigation

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.order.source.UpdateSource

interface FlowNavigator {

    fun openOnboarding(activity: FragmentActivity, fromGooglePayOnboarding: Boolean)

    fun openMainScreen(activity: Activity)

    fun openFromSource(activity: FragmentActivity, source: UpdateSource)

    fun openDeeplink(deeplink: Uri, activity: Activity?)
}
