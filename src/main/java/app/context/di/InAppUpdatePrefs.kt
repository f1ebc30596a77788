/*
 * Keeps two values in the preference store "in_app_update_prefs": how many flexible updates were
 * rejected, and when the last rejection happened.
 */
package app.context.di

import android.content.Context
import app.prefs.PreferenceStore

class InAppUpdatePrefs(context: Context) : PreferenceStore(context, "in_app_update_prefs") {
    var flexibleUpdateRejectionsCount by IntPref("flexible_rejections_count")
    var lastFlexibleUpdateRejectTimestamp by NullableLongPref("lastFlexibleUpdateRejectTimestamp")

    companion object
}
