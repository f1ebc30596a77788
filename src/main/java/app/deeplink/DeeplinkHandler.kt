/*
 * Suspending contract that handles a deeplink string, flagged when it came from a push; the result
 * may be null.
 */
package app.deeplink

import com.zennomex.feature.order.deeplink.domain.entity.DeeplinkHandlingResult

interface DeeplinkHandler {
    suspend fun handleDeeplink(deeplink: String, deeplinkFromPush: Boolean): DeeplinkHandlingResult?
}
