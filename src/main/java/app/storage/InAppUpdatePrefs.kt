/*
 * Persists in-app update rejection data in the "in_app_update_prefs" store through delegated
 * properties, each bound to a key in the companion.
 */
package app.storage

import android.content.Context
import app.prefs.PreferenceDelegates

class InAppUpdatePrefs(context: Context) : PreferenceDelegates(context, "in_app_update_prefs") {

    /** Сколько раз пользователь отклонил гибкое обновление */
    var flexibleUpdateRejectionsCount: Int by IntPref(KEY_FLEXIBLE_REJECTIONS_COUNT)

    /** Время последнего отклонения гибкого обновления пользователем */
    var lastFlexibleUpdateRejectTimestamp: Long? by NullableLongPref(KEY_LAST_FLEXIBLE_REJECT_TIMESTAMP)

    companion object {
        private const val KEY_FLEXIBLE_REJECTIONS_COUNT = "flexible_rejections_count"
        // The two keys use different naming styles; renaming either one leaves values already
        // stored under the old key unread.
        private const val KEY_LAST_FLEXIBLE_REJECT_TIMESTAMP = "lastFlexibleUpdateRejectTimestamp"
    }
}
