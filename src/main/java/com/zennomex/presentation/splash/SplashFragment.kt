/*
 * Runs the splash screen: it reads the launch intent (push type and payload, shortcut, startup
 * action, deeplink), plus the current theme and device info, and passes them to SplashViewModel
 * once through initFromLaunch. It then turns the view model's SplashAction events into navigation:
 * it starts MainActivity, a support chat stack or an account-blocked dialog, and finishes the host
 * activity. Injection happens in onCreate and must precede any access to viewModel, because the
 * view model factory reads the injected Provider. The lifecycle callbacks onStart and onStop
 * forward foreground state, and dismissing the blocked dialog is reported back to the view model.
 */
package com.zennomex.presentation.splash

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.TaskStackBuilder
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import account.AccountBlockedDialogs
import app.core.ui.BaseMvvmFragment
import app.core.ui.ViewEvent
import com.zennomex.R
import com.zennomex.entity.FcmMessageType
import com.zennomex.presentation.chat.support.view.SupportChatActivity
import com.zennomex.presentation.entity.MainStartupAction
import com.zennomex.presentation.entity.SupportScreenNewArgs
import com.zennomex.presentation.main.MainActivity
import app.binding.SplashBinding as SplashFragmentBinding
import app.config2.FeatureOverrideResolver
import app.core.view.DeeplinkParser
import device.DeviceInfoProvider
import app.di.AppComponentHolder
import dialog.InfoDialogFragment
import app.ui.insets.IntentExtras
import javax.inject.Inject
import bridefen.DeeplinkHelper
import logging.Logger
import screenstarter.AppScreenStarter
import pendinglink.PendingDeeplinkStore
import javax.inject.Provider
import push.fcm.FcmData
import push.fcm.FcmDriverChatData
import push.fcm.FcmRateOrderData
import push.fcm.FcmSupportChatData
import regions.RegionsInteractor
import city.config.SeasonalTheme
import app.theme2.ThemeMode
import app.core.resources.DarkModeHelper
import app.core.resources.ResourceProvider
import app.core.resources.setNavigationBarColor
import app.core.resources.setStatusBarColor

class SplashFragment : BaseMvvmFragment<Unit>(), InfoDialogFragment.Listener {

    /**
     * Lazy: the factory ignores modelClass and casts whatever the Provider returns, so it only
     * works for SplashViewModel. It is called only when the fragment's ViewModelStore has no
     * instance yet, so a configuration change reuses the existing view model instead of pulling a
     * new one.
     */
    override val viewModel: SplashViewModel by viewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return viewModelProvider.get() as T
            }
        }
    }

    @Inject
    lateinit var viewModelProvider: Provider<SplashViewModel>

    @Inject
    lateinit var appScreenStarter: AppScreenStarter

    @Inject
    lateinit var deeplinkUtils: DeeplinkParser

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var uiDecorationManager: FeatureOverrideResolver

    private lateinit var viewBinding: SplashFragmentBinding
    /**
     * Set when the dialog is shown, or in onAttachFragment when the framework re-attaches a
     * restored InfoDialogFragment after recreation.
     */
    private var accountBlockedDialog: InfoDialogFragment? = null

    companion object {
        fun newInstance(): SplashFragment {
            return SplashFragment()
        }
    }

    /**
     * Turns push extras into a typed payload, using -1 as the "missing" sentinel. Example:
     * DRIVER_CHAT_NEW_MESSAGE with order 42 and city 3 but no driver id gives null.
     * SUPPORT_CHAT_NEW_MESSAGE never returns null, because both of its ids are optional or have
     * fallbacks. A null type, or any other type, gives null.
     */
    private fun parsePushMessage(intent: Intent, type: FcmMessageType?): FcmData? = when (type) {
        FcmMessageType.DRIVER_CHAT_NEW_MESSAGE -> {
            val orderId = intent.getLongExtra("extra_order_id", -1)
            val cityId = intent.getIntExtra("extra_city_id", -1)
            val driverId = intent.getStringExtra("extra_driver_id")
            if (orderId != -1L && cityId != -1 && !driverId.isNullOrEmpty()) {
                FcmDriverChatData(cityId = cityId, orderId = orderId, driverId = driverId)
            } else {
                // Invalid, do nothing
                null
            }
        }
        FcmMessageType.SUPPORT_CHAT_NEW_MESSAGE -> {
            // takeIf maps the -1 sentinel to null, so the support chat payload can exist without
            // an order.
            val orderId = intent
                .getLongExtra("extra_order_id", -1)
                .takeIf { it != -1L }
            // A missing city extra falls back to the city currently held by RegionsInteractor, not
            // to -1.
            val cityId = intent.getIntExtra(
                "extra_city_id",
                RegionsInteractor.cityId
            )
            FcmSupportChatData(cityId = cityId, orderId = orderId)
        }
        FcmMessageType.RATE_ORDER -> {
            val orderId = intent.getLongExtra("extra_order_id", -1)
            val cityId = intent.getIntExtra("extra_city_id", -1)
            // Both ids are required; a rate prompt without either one is dropped.
            if (orderId != -1L && cityId != -1) {
                FcmRateOrderData(cityId = cityId, orderId = orderId)
            } else {
                // Invalid, do nothing
                null
            }
        }
        else -> {
            null
        }
    }

    /**
     * Maps AppCompat's default night mode to a ThemeMode. Follow-system defers to the resource
     * configuration, and any other mode, such as unspecified or battery-based, yields null.
     */
    private fun resolveTheme(): ThemeMode? {
        val forced = when (AppCompatDelegate.getDefaultNightMode()) {
            AppCompatDelegate.MODE_NIGHT_YES -> ThemeMode.DARK
            AppCompatDelegate.MODE_NIGHT_NO -> ThemeMode.LIGHT
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> return resolveThemeFromResources()
            else -> return null
        }

        return forced
    }

    private fun resolveThemeFromResources(): ThemeMode? {
        val nightModeFlags = DarkModeHelper.getNightModeFlags(resources)

        // Compares against the Configuration UI_MODE_NIGHT constants; an undefined night state
        // yields null.
        return when (nightModeFlags) {
            Configuration.UI_MODE_NIGHT_YES -> ThemeMode.DARK
            Configuration.UI_MODE_NIGHT_NO -> ThemeMode.LIGHT
            else -> null
        }
    }

    /**
     * Handles the view model's one-shot navigation events; anything not matched here goes to the
     * base class.
     */
    override fun handleEvent(event: ViewEvent) {
        when (event) {
            SplashAction.OpenAuthScreen, SplashAction.OpenMainScreen -> {
                activity?.let { activity ->
                    // The deeplink comes from the launch intent, its data,
                    // or a pending stored link.

                    val deeplinkUrl = when {
                        // Branch order sets priority, and the first matching condition wins even
                        // if its result is null. Example: an explicit deeplink with an
                        // unsupported, non-network URI yields null without consulting intent data
                        // or the pending store. Explicit deeplinks also accept any network URL;
                        // the other two sources accept only supported links.
                        DeeplinkHelper.isDeeplink(activity.intent) -> {
                            DeeplinkHelper.getDeeplinkUri(activity.intent)?.let {
                                // network urls are accepted as well
                                if (deeplinkUtils.isSupportedLink(it) || URLUtil.isNetworkUrl(it.toString())) {
                                    it
                                } else null
                            }
                        }

                        activity.intent.data != null -> {
                            activity
                                .intent
                                .data
                                ?.takeIf { deeplinkUtils.isSupportedLink(it) }
                        }

                        PendingDeeplinkStore.hasPending() -> {
                            // Parsing the stored URL is wrapped in runCatching, so a failure
                            // becomes null instead of crashing navigation.
                            runCatching { PendingDeeplinkStore.pendingUrl()?.let { url -> Uri.parse(url) } }
                                .getOrNull()
                                ?.takeIf { deeplinkUtils.isSupportedLink(it) }
                        }

                        else -> null
                    }

                    // Auth and main both open MainActivity. The auth path goes through
                    // AppScreenStarter, while the main path calls startActivity directly and also
                    // forwards the push flag.
                    if (event is SplashAction.OpenAuthScreen) {
                        val intent = MainActivity.createIntent(activity)
                        deeplinkUrl?.toString()?.let { url ->
                            intent.putExtra("extra_deeplink_uri", url)
                        }
                        appScreenStarter.start(activity, intent)
                        Logger.tag("SplashFragment").debug("open auth deeplink=$deeplinkUrl")
                    } else {
                        val intent = MainActivity.createIntent(activity)
                        if (deeplinkUrl != null) {
                            intent.putExtra(
                                "extra_deeplink_uri",
                                deeplinkUrl.toString()
                            )
                            // The from-push flag is copied only when a deeplink is attached, and
                            // defaults to false when the launch intent lacks it.
                            intent.putExtra(
                                "extra_from_push",
                                activity.intent.getBooleanExtra("extra_from_push", false)
                            )
                        }
                        startActivity(intent)
                        Logger.tag("SplashFragment").debug("open main deeplink=$deeplinkUrl")
                    }
                    // finish comes first, then overridePendingTransition, so the splash closes
                    // with the fade pair and does not stay on the back stack.
                    activity.finish()
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                }
            }

            SplashAction.OpenAccountBlockedScreen -> {
                activity?.let { activity ->
                    val dialog = AccountBlockedDialogs.create(activity)
                    accountBlockedDialog = dialog
                    // This tag is what onDialogDismissed matches to notify the view model.
                    dialog?.showSafely(
                        childFragmentManager,
                        "tag_account_blocked_dialog"
                    )
                }
            }

            is SplashAction.OpenMainScreenWithDriverChat -> {
                activity?.let { activity ->
                    Intent(activity, MainActivity::class.java).apply {
                        // NEW_TASK with CLEAR_TASK discards the current task so MainActivity
                        // becomes its root; the extras carry the ids taken from the event.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        putExtra("extra_open_driver_chat", true)
                        putExtra("extra_city_id", event.cityId)
                        putExtra("extra_order_id", event.orderId)
                        putExtra("extra_driver_id", event.driverId)
                    }.also {
                        startActivity(it)
                    }
                    Logger.tag("SplashFragment").debug("open main with driver chat")
                    activity.finish()
                    // These branches use the platform fade animations, unlike the app's own R.anim
                    // pair used for auth and main.
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                }
            }

            is SplashAction.OpenMainScreenWithStartupAction -> {
                activity?.let { activity ->
                    Intent(activity, MainActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        // The startup action is passed to MainActivity as-is under the same key it
                        // was read from in onViewCreated.
                        putExtra("extra_main_startup_action", event.action)
                    }.also {
                        startActivity(it)
                    }
                    Logger.tag("SplashFragment").debug("open main with startup action")
                    activity.finish()
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                }
            }

            is SplashAction.OpenMainScreenWithRateOrder -> {
                activity?.let { activity ->
                    Intent(activity, MainActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        putExtra("extra_open_rate_order", true)
                        putExtra("extra_city_id", event.cityId)
                        putExtra("extra_order_id", event.orderId)
                    }.also {
                        startActivity(it)
                    }
                    Logger.tag("SplashFragment").debug("open main with order rate")
                    activity.finish()
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                }
            }

            is SplashAction.OpenSupportChatScreen -> {
                activity?.let { activity ->
                    val fcmMessage = event.fcmMessageData
                    val chatIntent = SupportChatActivity.createIntent(
                        activity, fcmMessage.cityId, fcmMessage.orderId, SupportScreenNewArgs.Source2.PUSH
                    )
                    // Applies the same acceptance rule as the auth/main path's explicit deeplink
                    // branch: supported links or network URLs are attached to the chat intent.
                    if (DeeplinkHelper.isDeeplink(activity.intent)) {
                        val deeplinkUri = DeeplinkHelper.getDeeplinkUri(activity.intent)
                        Logger.debug("action: %s ; data: %s", activity.intent.action, deeplinkUri)
                        val deeplink = deeplinkUri.toString()
                        if (deeplinkUtils.isSupportedLink(deeplinkUri) ||
                            URLUtil.isNetworkUrl(deeplink)
                        ) {
                            chatIntent.putExtra("extra_deeplink_uri", deeplink)
                        }
                    }

                    // Builds a synthetic back stack: MainActivity's declared parents, then
                    // MainActivity, then the chat, so pressing back from the chat lands on the
                    // main screen.
                    TaskStackBuilder.create(activity)
                        .addParentStack(MainActivity::class.java)
                        .addNextIntent(Intent(activity, MainActivity::class.java))
                        .addNextIntent(chatIntent)
                        .startActivities()

                    activity.finish()
                }
            }

            else -> {
                // Events that are not splash actions fall through to BaseMvvmFragment's default
                // handling.
                super.handleEvent(event)
            }
        }
    }

    /**
     * The state type is Unit; all output travels through handleEvent.
     */
    override fun render(viewState: Unit) {
    }

    /**
     * After recreation the restored dialog is a new instance, so the listener must be set again
     * for dismiss callbacks to arrive. The field keeps its first value if it is already set.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is InfoDialogFragment) {
            childFragment.setListener(this)
            if (accountBlockedDialog == null) {
                accountBlockedDialog = childFragment
            }
        }
    }

    override fun onDialogCancelled(dialogTag: String?) {}

    /**
     * Only the account-blocked tag is forwarded; other dialogs' dismissals are ignored.
     */
    override fun onDialogDismissed(dialogTag: String?) {
        when (dialogTag) {
            "tag_account_blocked_dialog" -> {
                viewModel.onAccountBlockedDialogDismissed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the @Inject fields; it must run before viewModel, the starter or the parsers are
        // used.
        AppComponentHolder.getAppComponent().provideSettingsApi.injectSplashFragment(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = SplashFragmentBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onStart() {
        super.onStart()
        // Paired with onBackground in onStop, so the view model sees visibility only while the
        // fragment is started.
        viewModel.onForeground()
    }

    override fun onStop() {
        super.onStop()
        viewModel.onBackground()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All launch inspection depends on an attached activity; without one, initFromLaunch is
        // never called.
        activity?.let { activity ->
            setStatusBarColor(resourceUtils.getColor(R.color.splash_background))
            setNavigationBarColor(resourceUtils.getColor(R.color.splash_background))

            val pushMessageType =
                        IntentExtras.getExtra(
                                activity.intent,
                                "extra_notification_message_type",
                                FcmMessageType::class.java
                        )
                val shortcutId = activity.intent.getStringExtra("shortcut")
                val pushMessageData = parsePushMessage(activity.intent, pushMessageType)
                val mainStartupAction = IntentExtras.getExtra(
                    activity.intent,
                    "extra_main_startup_action",
                    MainStartupAction::class.java
                )
                val launchDeviceInfo = DeviceInfoProvider.getDeviceInfo(activity)
                // Here only supported links pass, which is stricter than navigation, where
                // explicit deeplinks may also be plain network URLs.
                val deeplinkUri = DeeplinkHelper.getDeeplinkUri(activity.intent)
                val deeplinkUrl = if (deeplinkUtils.isSupportedLink(deeplinkUri)) {
                    deeplinkUri.toString()
                } else {
                    null
                }

                viewModel.initFromLaunch(
                    pushMessageType,
                    shortcutId,
                    pushMessageData,
                    mainStartupAction,
                    resolveTheme(),
                    launchDeviceInfo,
                    deeplinkUrl,
                )
        }

        viewBinding.root.setOnClickListener {
            viewModel.onLogoClick()
        }

        // Exactly one stub is inflated per view. The binding is recreated in onCreateView, so each
        // new view inflates its own stub.
        val overrideTheme = uiDecorationManager.resolveOverride()

        if (overrideTheme == SeasonalTheme.NEW_YEAR) {
            viewBinding.newYearStub.inflate()
        } else {
            viewBinding.defaultStub.inflate()
        }
    }
}
