package pendinglink

import app.di.AppComponentHolder

/**
 * The deferred deep link that waits to be opened at the next start: the one the app's preferences hold
 * (AppPreferences.deferredDeeplink) while they still mark it as unhandled. The splash screen reads it when
 * the launch intent carries no link.
 */
object PendingDeeplinkStore {

    private val prefs get() = AppComponentHolder.getAppComponent().appPrefs()

    fun hasPending(): Boolean = prefs.isNeedHandleDeferredDeeplink && !prefs.deferredDeeplink.isNullOrBlank()

    fun pendingUrl(): String? = prefs.deferredDeeplink
}
