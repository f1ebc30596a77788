/*
 * Entry activity used at launch and as the target of notification and deeplink intents. onCreate
 * makes the window draw edge to edge, installs the system splash on newer releases, injects its
 * dependencies and logs the intent. When the activity is not the task root, it forwards deeplinks
 * or chat intents and finishes. Otherwise it hosts SplashFragment. The companion builds the launch
 * intents. The driver and support chat builders set the actions that onCreate checks, so both
 * sides must keep those strings in step.
 */
package com.zennomex.presentation.splash

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.WindowManager
import android.webkit.URLUtil
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import app.client2.ProfileSettings
import com.zennomex.R
import com.zennomex.entity.FcmMessageType
import com.zennomex.presentation.chat.driver.view.GarlaLiaActivity
import com.zennomex.presentation.chat.support.view.SupportChatActivity
import com.zennomex.presentation.entity.DriverChatArgs
import com.zennomex.presentation.entity.MainStartupAction
import com.zennomex.presentation.entity.SupportScreenNewArgs
import com.zennomex.presentation.main.MainActivity
import app.core.view.DeeplinkParser
import bridefen.DeeplinkHelper
import app.di.AppComponentHolder
import app.android.extensions.bundleToString
import javax.inject.Inject
import app.core.mvp.PresenterActivity
import app.notification.AppNotificationPresenter
import timber.log.Timber

class SplashActivity : PresenterActivity() {

    @Inject
    lateinit var clientInteractor: ProfileSettings

    @Inject
    lateinit var deeplinkUtils: DeeplinkParser

    @Inject
    lateinit var cmAppNotificationHelper: AppNotificationPresenter

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Lets content draw behind the system bars, with the new API on R and later and the
        // deprecated flag before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        // Lets the window extend past the screen decorations so the splash can fill the whole
        // display.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        // installSplashScreen has to run before super.onCreate. Below S it is skipped and only
        // super is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            installSplashScreen()
            super.onCreate(savedInstanceState)
        } else {
            super.onCreate(savedInstanceState)
        }
        setContentView(R.layout.activity_common)
        // The lateinit fields are used from here on. Reading one before injection throws
        // UninitializedPropertyAccessException.
        AppComponentHolder.getAppComponent().provideSettingsApi.injectSplashActivity(this)

        // intent.categories is null when the intent has no categories, so joinToString could throw
        // here. Catching every Throwable keeps logging from breaking startup.
        try {
            Timber.tag("SplashActivity")
                .d(
                    "onCreate %s %s [%s]",
                    intent.categories.joinToString(),
                    intent.action,
                    intent.extras?.let { it.bundleToString() } ?: ""
                )
        } catch (ignore: Throwable) {
        }

        // Если активити не корень задачи, сразу перенаправляем диплинк или чат в нужный экран
        if (!isTaskRoot) {
            val action = intent.action
            // Splash finishes for any deeplink intent. A link is forwarded to MainActivity only
            // when the user is signed in and the link is supported or is an http(s) URL.
            // Otherwise it is dropped.
            if (DeeplinkHelper.hasDeeplink(intent)) {
                if (clientInteractor.isAuthorized()) {
                    val uri = DeeplinkHelper.getDeeplink(intent)
                    if (uri != null) {
                        val link = uri.toString()
                        if (deeplinkUtils.isSupportedLink(uri) || URLUtil.isNetworkUrl(link)) {
                            // Only the string form of the link goes to MainActivity.
                            val deeplinkIntent =
                                Intent(this, MainActivity::class.java)
                                    .putExtra("extra_deeplink_uri", link)
                            startActivity(deeplinkIntent)
                        }
                    }
                }
                finish()
                return
            }
            if (action == "driver_chat") {
                // Reuses the incoming intent and changes only its target, so every extra,
                // including the driver chat args, reaches the chat screen.
                intent.component = ComponentName(this, GarlaLiaActivity::class.java)
                startActivity(intent)
                finish()
                return
            }
            if (action == "support_chat") {
                intent.component = ComponentName(this, SupportChatActivity::class.java)
                startActivity(intent)
                finish()
                return
            }
        }
        // After recreation the fragment manager restores SplashFragment itself; adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.content_frame, SplashFragment.newInstance(), SplashFragment::class.java.name)
                .commit()
        }
    }

    /**
     * Only logs; setIntent is not called, so the intent property keeps the one that started the
     * activity.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        try {
            Timber.tag("SplashActivity")
                .d(
                    "onNewIntent %s [%s]",
                    intent.action,
                    intent.extras?.let { it.bundleToString() } ?: ""
                )
        } catch (ignore: Throwable) {
        }
    }

    override fun onReady() {
        cmAppNotificationHelper.show(this)
    }

    companion object SplashIntentFactory {
        fun newIntent(context: Context): Intent {
            return Intent(context, SplashActivity::class.java)
        }

        fun newAuthBackIntent(context: Context): Intent {
            return Intent(context, SplashActivity::class.java).apply {
                putExtra("EXTRA_AUTH_BACK_FLAG", true)
            }
        }

        /**
         * Carries the link as ACTION_VIEW data, with a flag marking it as coming from a push.
         */
        fun deeplinkIntent(context: Context, deeplink: Uri): Intent {
            return Intent(Intent.ACTION_VIEW, deeplink, context, SplashActivity::class.java)
                .apply {
                    putExtra("extra_from_push", true)
                }
        }

        /**
         * With CLEAR_TOP, an existing SplashActivity in the task has the activities above it
         * removed instead of a new copy being stacked on top.
         */
        fun startupActionIntent(context: Context, action: MainStartupAction): Intent {
            return Intent(context, SplashActivity::class.java).apply {
                putExtra("extra_main_startup_action", action)
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
        }

        fun rateOrderIntent(context: Context, orderId: Long, cityId: Int): Intent {
            return Intent(context, SplashActivity::class.java).apply {
                // The Parcelable cast picks the putExtra(String, Parcelable) overload for the
                // message type.
                putExtra("extra_notification_message_type", FcmMessageType.RATE_ORDER as Parcelable)
                putExtra("extra_order_id", orderId)
                putExtra("extra_city_id", cityId)
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
        }

        fun orderChangedIntent(context: Context, orderId: Long): Intent {
            return Intent(context, SplashActivity::class.java)
                .apply {
                    putExtra(
                        "extra_notification_message_type",
                        FcmMessageType.ORDER_CHANGED as Parcelable
                    )
                    putExtra("extra_order_id", orderId)
                }
        }

        /**
         * A Long? argument goes to the Serializable overload, so a null orderId stores an extra
         * with a null value rather than leaving the key out.
         */
        fun orderChangedIntentNullable(context: Context, orderId: Long?): Intent {
            return Intent(context, SplashActivity::class.java)
                .apply {
                    putExtra(
                        "extra_notification_message_type",
                        FcmMessageType.ORDER_CHANGED as Parcelable
                    )
                    putExtra("extra_order_id", orderId)
                }
        }

        fun driverChatIntent(context: Context, orderId: Long, cityId: Int, driverId: String): Intent {
            return Intent(context, SplashActivity::class.java)
                .apply {
                    putExtra(
                        "extra_notification_message_type",
                        FcmMessageType.DRIVER_CHAT_NEW_MESSAGE as Parcelable
                    )
                    putExtra("extra_order_id", orderId)
                    putExtra("extra_city_id", cityId)
                    putExtra("extra_driver_id", driverId)
                    // The ids are stored both as separate extras and inside DriverChatArgs.
                    putExtra("extra_driver_chat_args", DriverChatArgs(cityId, orderId, driverId))
                    // onCreate uses this action to forward straight to GarlaLiaActivity when
                    // splash is not the task root.
                    action = "driver_chat"
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
        }

        /**
         * orderId is put only when it is non-null, yet it is still passed to SupportScreenNewArgs,
         * where it may be null.
         */
        fun supportChatIntent(context: Context, orderId: Long?, cityId: Int): Intent {
            return Intent(context, SplashActivity::class.java)
                .apply {
                    putExtra(
                        "extra_notification_message_type",
                        FcmMessageType.SUPPORT_CHAT_NEW_MESSAGE as Parcelable
                    )
                    orderId?.also {
                        putExtra("extra_order_id", it)
                    }
                    putExtra("extra_city_id", cityId)
                    putExtra(
                        "extra_support_chat_args",
                        SupportScreenNewArgs(
                            cityId,
                            orderId,
                            SupportScreenNewArgs.Source2.PUSH
                        )
                    )
                    // onCreate matches this action to forward straight to SupportChatActivity when
                    // splash is not the task root.
                    action = "support_chat"
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
        }
    }
}
