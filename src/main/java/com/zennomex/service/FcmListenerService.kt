/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a notification, an in-app
 * update or a stored record. onCreate injects the fields from a DiHolder component that onDestroy
 * releases, so every handler relies on onCreate having run first. onMessageReceived confirms the
 * push by its id and logs its type. It then either hands the push to the libverify path or routes
 * its data map through dispatchByType to one handler per type. Many handlers branch on whether the
 * app is in the foreground, and notifications are posted under fixed numeric ids.
 */
package com.zennomex.service

import android.net.Uri

import com.zennomex.abtesting.ABTest
import com.zennomex.client.data.prefs.ClientPrefs
import com.zennomex.client.domain.interactor.ClientInteractor
import com.zennomex.core.util.prefs.AppPrefs
import com.zennomex.core.webviewdialog.WebViewDialogMessage
import com.zennomex.di.component.DiHolder
import com.zennomex.domain.entity.supporttickets.TicketUpdatePushData
import com.zennomex.domain.order.OrderInteractor
import com.zennomex.experiments.support.isTicketUpdatesAbTestEnabled
import com.zennomex.feature.alerts.data.repository.AlertNotificationRepository
import com.zennomex.feature.appnotifications.data.repository.AppNotificationRepository
import com.zennomex.featuretoggle.FeatureToggle
import com.zennomex.featuretoggle.isAlertsEnabled
import com.zennomex.featuretoggle.isTicketUpdatesFeatureEnabled
import com.zennomex.logger.Analytics
import com.zennomex.push.interactor.PushInteractor
import com.zennomex.repository.appdata.AppDataRepository
import com.zennomex.repository.supporttickets.SupportTicketUpdatesRepository
import com.zennomex.utils.AppUtils
import com.zennomex.utils.NotificationUtils
import com.zennomex.vkconnect.VkConnectAvailability
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import javax.inject.Inject

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

import verifysdk.core.api.push.LibverifyDataHolder

class FcmListenerService : FirebaseMessagingService() {

    @Inject
    lateinit var appDataRepository: AppDataRepository

    @Inject
    lateinit var orderInteractor: OrderInteractor

    @Inject
    lateinit var appPrefs: AppPrefs

    @Inject
    lateinit var clientPrefs: ClientPrefs

    @Inject
    lateinit var appUtils: AppUtils

    @Inject
    lateinit var notificationUtils: NotificationUtils

    @Inject
    lateinit var clientInteractor: ClientInteractor

    @Inject
    lateinit var appNotificationRepository: AppNotificationRepository

    @Inject
    lateinit var supportTicketUpdatesRepository: SupportTicketUpdatesRepository

    @Inject
    lateinit var pushInteractor: PushInteractor

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var featureToggle: FeatureToggle

    @Inject
    lateinit var abTest: ABTest

    @Inject
    lateinit var vkConnectAvailability: VkConnectAvailability

    @Inject
    lateinit var alertNotificationRepository: AlertNotificationRepository

    override fun onCreate() {
        super.onCreate()

        DiHolder.fcmListenerServiceComponent().inject(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        DiHolder.releaseFcmListenerServiceComponent()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Timber.d("Received push: %s", remoteMessage.toIntent().extras)

        // Confirmation is fire-and-forget: the subscription is not kept, its result is ignored and
        // errors are only logged.
        remoteMessage.data["id"]?.let { id ->
            pushInteractor.confirmPush(id)
                .subscribe({ }, Timber::e)
        }

        val libverifyMessageId = remoteMessage.n()
        val data = remoteMessage.data

        analytics.logPushType(remoteMessage.data["type"])

        // The push takes the libverify path only when n() gives a non-blank value that
        // LibverifyDataHolder recognises for this data; otherwise a non-empty data map is
        // dispatched by type and an empty one is dropped.
        val libverify =
            libverifyMessageId != null && LibverifyDataHolder.isLibverifyMessage(this, libverifyMessageId, data)

        if (libverifyMessageId.isNullOrBlank() || !libverify) {
            if (data.isNotEmpty()) {
                dispatchByType(remoteMessage)
            }
        } else {
            handleLibverifyPush(libverifyMessageId, data)
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        Timber.d("Refreshed token: %s", token)
        // The token is saved before either branch, so it is stored even when the
        // LibverifyDataHolder refresh below is skipped.
        appPrefs.saveFcmToken(token)

        // When VK Connect is available, the call below takes the place of
        // LibverifyDataHolder.onTokenRefreshed, and the early return keeps the two from both
        // running.
        if (vkConnectAvailability.isAvailable()) {
            ru.pelraro.libverify.api.b.h(this)

            return
        }

        LibverifyDataHolder.onTokenRefreshed(this)
    }

    private fun dispatchByType(message: RemoteMessage) {
        // Branches are tried in order, so a known type wins even when a status is present. The
        // status check only applies to pushes whose type matches none of them, and anything else
        // gets the default notification. For example, type "toast" with a status goes to
        // handleToast, while an unknown type with status "A" goes to handleOrderStatus.
        when {
            message.data["type"] == "webview" -> {
                handleWebViewPush(message)
            }
            message.data["type"] == "fiscal_receipt" -> {
                handleFiscalReceipt(message)
            }
            message.data["type"] == "price_cut" -> {
                handlePriceCut(message)
            }
            message.data["type"] == "driver_chat_message" -> {
                handleDriverChatMessage(message)
            }
            message.data["type"] == "toast" -> {
                handleToast(message)
            }
            message.data["type"] == "support" -> {
                handleSupportMessage(message)
            }
            message.data["type"] == "ticket_update" -> {
                handleTicketUpdate(message)
            }
            message.data["type"] == "alert" -> {
                handleAlert(message)
            }
            !message.data["status"].isNullOrBlank() -> {
                handleOrderStatus(message)
            }
            else -> {
                showDefaultNotification(message)
            }
        }
    }

    /**
     * Price-cut pushes are shown exactly like untyped ones, through the title and body fallbacks
     * of showDefaultNotification.
     */
    private fun handlePriceCut(message: RemoteMessage) = showDefaultNotification(message)

    private fun handleLibverifyPush(messageId: String, data: Map<String, String>) {
        // Parsed USSD data takes priority. When it parses, a default notification is posted under
        // id 4, the same id showDefaultNotification uses, and the message is not passed to either
        // libverify receiver.
        val ussdPushData = UssdPushDataParser.parse(data)

        if (ussdPushData != null) {
            val notification = notificationUtils.createDefaultNotification(
                ussdPushData.title,
                ussdPushData.text,
                ussdPushData.deeplink
            )

            notificationUtils.notify(4, notification)
        } else if (vkConnectAvailability.isAvailable()) {
            ru.pelraro.libverify.api.b.c(this, messageId, data)
        } else {
            LibverifyDataHolder.deliverMessage(this, messageId, data)
        }
    }

    private fun handleOrderStatus(message: RemoteMessage) {
        val data = message.data
        val title = data["message"]
        var status = data["status"]
        val orderId = data["order_id"]
        val subTitle = data["description"]

        // status may arrive as a JSON object with a status field or as a plain code.
        // {"status":"RC"} becomes RC. A plain RC makes the parse throw JSONException, which is
        // logged and the raw value kept, so both forms reach the RC branch.
        try {
            status = JSONObject(status).getString("status")
            Timber.d("Status: %s received from JSON", status)
        } catch (e: JSONException) {
            Timber.e(e)
        }

        if (status != null) {
            when (status) {
                "RC" -> {
                    val phone = data["driver_phone"]
                    // In the foreground the change goes to orderInteractor instead of a
                    // notification; in the background the driver notification carries the driver
                    // phone and the order id.
                    if (appUtils.isAppInForeground) {
                        orderInteractor.notifyOrderChanged(orderId, false)
                    } else {
                        val notification =
                            notificationUtils.createDriverNotification(title, subTitle, phone, orderId)

                        notificationUtils.notify(1, notification)
                    }
                }
                "AM" -> {
                    // Assignment notifications are posted whether or not the app is in the
                    // foreground, under id 3.
                    val notification = notificationUtils.createAssignmentNotification(title, subTitle)

                    notificationUtils.notify(3, notification)
                }
                "A", "OW", "R", "AR", "BR", "NC", "CC", "CP", "SC" -> {
                    // These codes differ from RC only in using the order status notification
                    // without a phone; both post under id 1.
                    if (appUtils.isAppInForeground) {
                        orderInteractor.notifyOrderChanged(orderId, false)
                    } else {
                        val notification =
                            notificationUtils.createOrderStatusNotification(title, subTitle, orderId)

                        notificationUtils.notify(1, notification)
                    }
                }
                else -> {
                    // Unknown codes get the generic notification, and so does raw JSON left
                    // unparsed because its status field was missing.
                    showDefaultNotification(message)
                }
            }
        } else {
            showDefaultNotification(message)
        }
    }

    private fun handleWebViewPush(message: RemoteMessage) {
        val url = message.data["url"]

        if (!url.isNullOrEmpty()) {
            // The client token is appended as query parameter t, so both the in-app dialog and the
            // saved URL carry it; a null or empty url drops the push.
            var uri = Uri.parse(url)
                .buildUpon()
                .appendQueryParameter("t", clientPrefs.getToken())
                .build()
                .toString()

            val text = message.data["subtitle"]
            val str = message.data["title"]

            Timber.d("url for web view notification : %s", url)

            // In the foreground the URL is wrapped in a WebViewDialogMessage for the default
            // EventBus; otherwise it is saved in appDataRepository before the notification is
            // posted under id 2.
            if (appUtils.isAppInForeground) {
                EventBus.getDefault().k(WebViewDialogMessage(uri))
            } else {
                appDataRepository.saveWebViewUrl(uri)

                val notification = notificationUtils.createWebViewNotification(str, text, uri)

                notificationUtils.notify(2, notification)
            }
        }
    }

    private fun handleFiscalReceipt(message: RemoteMessage) {
        // A receipt is notified only when the app is in the background and both url_html and
        // url_pdf are non-empty; otherwise the push is dropped. url_name may be missing and is
        // then passed on as null.
        if (!appUtils.isAppInForeground) {
            val receiptUrl = message.data["url_html"]
            val pdfUrl = message.data["url_pdf"]
            val pdfName = message.data["url_name"]

            if (!receiptUrl.isNullOrEmpty()) {
                if (!pdfUrl.isNullOrEmpty()) {
                    val subTitle = message.data["subtitle"]
                    val title = message.data["title"]

                    Timber.d("Fiscal receipt : %s", receiptUrl)

                    val notification =
                        notificationUtils.createFiscalReceiptNotification(
                            title,
                            subTitle,
                            receiptUrl,
                            pdfUrl,
                            pdfName
                        )

                    notificationUtils.notify(5, notification)
                }
            }
        }
    }

    private fun handleDriverChatMessage(message: RemoteMessage) {
        val data = message.data
        val chatId = data["chat_id"]
        val orderId = data["order_id"]
        val title = message.data["title"]
        val body = message.data["body"]

        // Without chat_id nothing is shown; order_id, title and body may each be null.
        chatId?.let {
            val notification = notificationUtils.createChatNotification(title, body, it, orderId)

            notificationUtils.notify(7, notification)
        }
    }

    private fun handleToast(message: RemoteMessage) = appNotificationRepository.saveToast(message)

    private fun handleSupportMessage(message: RemoteMessage) {
        // A missing or non-numeric count is stored as 0. For example, "abc" makes toIntOrNull give
        // null and so 0, while "3" gives 3.
        message.data["count_unread_messages"]?.toIntOrNull().let {
            clientInteractor.setUnreadMessagesCount(it ?: 0)
        }
    }

    private fun handleTicketUpdate(message: RemoteMessage) {
        // Updates are ignored unless both the feature toggle and the A/B test are on. Every update
        // that passes is saved, but a notification needs a ticket id and a positive unread count,
        // and is posted only while hasNotifiedUnread is false.
        if (isTicketUpdatesFeatureEnabled(featureToggle) && abTest.isTicketUpdatesAbTestEnabled) {
            val pushData = TicketUpdatePushData.fromPushData(message.data)
            supportTicketUpdatesRepository.saveUpdate(pushData)

            if (!supportTicketUpdatesRepository.hasNotifiedUnread() &&
                pushData.ticketId != null &&
                pushData.unreadMessagesCount != null &&
                pushData.unreadMessagesCount > 0
            ) {

                // The flag is set before posting, so later updates are saved without notifying for
                // as long as hasNotifiedUnread returns true.
                supportTicketUpdatesRepository.setNotified(true)

                val notification = notificationUtils.createTicketNotification(
                    pushData.notificationTitle,
                    pushData.previewText,
                    pushData.ticketId,
                    pushData.name
                )

                notificationUtils.notify(6, notification)
            }
        }
    }

    private fun handleAlert(message: RemoteMessage) {
        // Alerts are stored only when the alerts toggle is on, and no notification is posted here.
        if (isAlertsEnabled(featureToggle)) {
            alertNotificationRepository.saveAlert(message)
        }
    }

    private fun showDefaultNotification(message: RemoteMessage) {
        val title = resolveTitle(message)
        val body = resolveBody(message)
        val deeplink = message.data[PARAM_DEEPLINK]

        // Nothing is shown when both the resolved title and body are null or blank; the deeplink
        // is optional.
        if (!title.isNullOrBlank() || !body.isNullOrBlank()) {
            val notification = notificationUtils.createDefaultNotification(title, body, deeplink)

            notificationUtils.notify(4, notification)
        }
    }

    /**
     * Uses title when it is non-blank, otherwise message as it stands, which may itself be blank
     * or null.
     */
    private fun resolveTitle(message: RemoteMessage) =
        message.data["title"].takeIf { !it.isNullOrBlank() } ?: message.data["message"]

    /**
     * Tries body, then subtitle, then description. For example, body "" and subtitle "Hi" give
     * "Hi". description is returned without a blank check.
     */
    private fun resolveBody(message: RemoteMessage) =
        message.data["body"].takeIf { !it.isNullOrBlank() } ?: message.data["subtitle"].takeIf {
            !it.isNullOrBlank()
        } ?: message.data["description"]

    companion object {

        private const val PARAM_DEEPLINK = "deeplink"
    }
}
