/*
 * Defines the one-off navigation events that the splash view model queues. The push-driven cases
 * carry the IDs or the push payload that the next screen needs, and the other cases have no data.
 */
package com.zennomex.presentation.splash

import com.zennomex.presentation.entity.MainStartupAction
import app.core.ui.ViewEvent
import push.fcm.FcmSupportChatData

sealed class SplashAction : ViewEvent {
    object OpenAuthScreen : SplashAction()
    object OpenMainScreen : SplashAction()
    data class OpenMainScreenWithStartupAction(val action: MainStartupAction) : SplashAction()
    data class OpenSupportChatScreen(val fcmMessageData: FcmSupportChatData) : SplashAction()
    /**
     * Both order variants still open the main screen and pass the city and order IDs on to it.
     */
    data class OpenMainScreenWithRateOrder(val cityId: Int, val orderId: Long) : SplashAction()
    data class OpenMainScreenWithDriverChat(val cityId: Int, val orderId: Long, val driverId: String) : SplashAction()
    object OpenAccountBlockedScreen : SplashAction()
}
