/*
 * Declares a suspending contract mapping a deeplink string, plus a from-push flag, to a nullable
 * handling result.
 */
package order.deeplink

import com.zennomex.feature.order.deeplink.domain.entity.DeeplinkHandlingResult

public interface OrderDeeplinkInteractor {
    public suspend fun handleDeeplink(deeplink: String, deeplinkFromPush: Boolean): DeeplinkHandlingResult?
}
