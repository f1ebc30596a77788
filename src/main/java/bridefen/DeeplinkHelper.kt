package bridefen

import android.content.Intent
import android.net.Uri

/**
 * Reads the deep link that an intent carries to the splash screen: an ACTION_VIEW intent's data (a link opened
 * from outside, or SplashActivity.deeplinkIntent from a push), else the "extra_deeplink_uri" extra that the
 * app's own screens pass on.
 */
object DeeplinkHelper {

    fun isDeeplink(intent: Intent?): Boolean = getDeeplinkUri(intent) != null

    fun hasDeeplink(intent: Intent?): Boolean = isDeeplink(intent)

    fun getDeeplinkUri(intent: Intent?): Uri? {
        if (intent == null) return null
        if (intent.action == Intent.ACTION_VIEW) {
            intent.data?.let { return it }
        }
        return intent.getStringExtra("extra_deeplink_uri")?.takeIf { it.isNotBlank() }?.let(Uri::parse)
    }

    fun getDeeplink(intent: Intent?): Uri? = getDeeplinkUri(intent)
}
