/*
 * Receives Firebase Cloud Messaging callbacks and republishes them through process-wide shared
 * flows: new tokens go to TokenFlow and incoming messages to MessageFlow. Each callback launches a
 * GlobalScope coroutine to emit, so delivery happens after the callback returns. The flows have no
 * replay or buffer, so values emitted while nobody collects are dropped.
 */
package tgf.platform.messaging.google

import app.push.DataMapPushMessage
import app.push.PushMessage
import app.push.PushNotification
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

internal class MessagingService : FirebaseMessagingService() {

    companion object {

        private val tokenFlow = MutableSharedFlow<String>()
        val TokenFlow: SharedFlow<String>
            get() = tokenFlow

        private val messageFlow = MutableSharedFlow<PushMessage>()
        val MessageFlow: SharedFlow<PushMessage>
            get() = messageFlow
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onMessageReceived(originalMessage: RemoteMessage) {
        super.onMessageReceived(originalMessage)

        // A notification payload takes priority: its title, body and image, together with the
        // whole data map, become one PushNotification.
        val fcm_notification = originalMessage.notification
        if (fcm_notification != null) {
            GlobalScope.launch {
                messageFlow.emit(
                    PushNotification(
                        fcm_notification.title,
                        fcm_notification.body,
                        fcm_notification.imageUrl,
                        originalMessage.data
                    )
                )
            }
        } else {
            val data = originalMessage.data
            // A message with neither a notification nor data produces no emission.
            if (data.isNotEmpty()) {
                GlobalScope.launch {
                    messageFlow.emit(DataMapPushMessage(data))
                }
            }
        }
    }

    /**
     * The token is not stored, so a collector that subscribes later never receives an earlier
     * token.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        GlobalScope.launch {
            tokenFlow.emit(token)
        }
    }
}
