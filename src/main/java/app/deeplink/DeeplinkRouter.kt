/*
 * Declares navigation entry points: opening a deeplink Uri, opening a curtain either with an
 * onboarding flag or from an UpdateSource, and opening home.
 */
package app.deeplink

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.cache3.UpdateSource

interface DeeplinkRouter {

    fun openDeeplink(deeplink: Uri, activity: Activity)

    fun openCurtain(activity: FragmentActivity, fromGooglePayOnboarding: Boolean)

    fun openCurtainFromSource(activity: FragmentActivity, source: UpdateSource)

    fun openHome(activity: Activity)
}
