/*
 * Deep-link and event entry points whose bodies do nothing: the handler is never called, deepLink
 * is always null, and events and user ids are dropped.
 */
package analytics2

import android.app.Application

object DeepLinkStub {
    fun setDeepLinkHandler(application: Application, onHandleDeepLink: (String) -> Unit) {
        // stub
    }

    val deepLink: String?
        get() = null

    fun trackEvent(eventName: String, params: Map<String, Any>?) {
        // stub
    }

    fun setUserId(userId: String) {
        // stub
    }
}
