/*
 * Hosts the sign-in flow: screens are fragments shown by a navigator bound to the content frame,
 * starting with the phone-input screen, and completeAuth ends the activity by starting a forwarded
 * target intent or returning RESULT_OK. From onStart to onStop it keeps a receiver for SMS
 * Retriever broadcasts. While the phone-state permission is held and someone collects the caller
 * stream, it also keeps a receiver for ringing calls. Each receiver pushes its text into a state
 * flow on a main-thread scope, which the screens read through titleStream and subtitleStream.
 */
package com.zennomex.presentation.auth

import app.analytics.AppEventTracker
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import backpress.BackPressHandler
import com.zennomex.R
import com.zennomex.presentation.main.MainActivity
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import app.di.AppComponentHolder
import app.dialog.TextStreamSource
import app.ui.insets.setInsetsListener
import app.ui.insets.systemGesturesInsets
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import logging.Logger
import app.core.mvp.PresenterActivity
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.androidx.FragmentScreen as Screen
import com.github.terrakok.cicerone.androidx.AppNavigator as ScreenNavigator
import app.notification.AppNotificationPresenter
import app.permissions.PermissionCallback
import app.permissions.PermissionsManager
import app.navigation.ResultRouter
import screens.AuthPhoneInputScreen
import app.settings.AppPreferences
import app.core.resources.KeyboardUtils

class AuthActivity : PresenterActivity(), TextStreamSource, PermissionCallback {
    /**
     * With a SupervisorJob, one failed child does not cancel the others, such as the
     * subscription-count watcher below; uncaught failures go to AuthExceptionHandler.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main + AuthExceptionHandler(CoroutineExceptionHandler)
    )
    /**
     * Starts as null and replays only the latest message to new collectors; an emit equal to the
     * current value is dropped, so the same SMS text twice in a row reaches collectors once.
     */
    private val smsCodeFlow: MutableStateFlow<String?> = MutableStateFlow(null)

    // Starts listening for incoming calls as soon as anyone collects the flow.
    private val incomingCallFlow: MutableStateFlow<String?> = MutableStateFlow<String?>(null).also { flow ->
        flow.subscriptionCount
            .onEach { count ->
                if (count > 0) {
                    // Only a count above zero registers; a drop back to zero does not unregister,
                    // which happens only in onStop. The call does nothing when a receiver already
                    // exists or the permission is missing.
                    registerIncomingCallReceiver()
                }
            }
            .launchIn(scope)
    }
    private val smsReceiver = AuthSmsReceiver()
    /**
     * Null while no call receiver is registered; the null check in registerIncomingCallReceiver
     * prevents a second registration, and onStop resets it.
     */
    private var incomingCallReceiver: AuthIncomingCallReceiver? = null

    @Inject
    lateinit var router: ResultRouter

    @Inject
    lateinit var navigatorHolder: NavigatorHolder

    @Inject
    lateinit var analytics: AppEventTracker

    @Inject
    lateinit var appPrefs: AppPreferences

    @Inject
    lateinit var smsRetrieverClient: SmsRetrieverClient

    @Inject
    lateinit var permissionsProvider: PermissionsManager

    @Inject
    lateinit var cmAppNotificationHelper: AppNotificationPresenter

    override fun onReady() {
        cmAppNotificationHelper.show(this)
    }

    override fun onAuthGranted(requestCode: Int) {
        // A collector that subscribed before the permission was granted gets its receiver here.
        registerIncomingCallReceiver()
    }

    /** The SMS code stream; CodeViewModel reads each code from it. */
    override fun titleStream(): SharedFlow<String?> = smsCodeFlow

    /**
     * The caller-number stream of a flash-call sign-in. Collecting it raises the subscription
     * count, which registers the incoming-call receiver if the permission is already held.
     */
    override fun subtitleStream(): SharedFlow<String?> = incomingCallFlow

    fun completeAuth() {
        KeyboardUtils.hideKeyboardFromActivity(this@AuthActivity)
        analytics.logRegistrationComplete()
        val intent = intent
        // The forwarded intent is used only if it resolves to an activity in this app's own
        // package; if it does not, or no extra was passed, the caller gets RESULT_OK.
        val targetIntent = extractTargetIntent(intent)?.takeIf { isOwnActivityIntent(this, it) }
        if (targetIntent != null) {
            // Clearing the URI grant flags means starting the forwarded intent hands no URI
            // permissions on to the target.
            targetIntent.removeFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION or
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
            )
            if (isMainActivityIntent(targetIntent)) {
                analytics.logUnusedHook()
            }
            startActivity(targetIntent)
        } else {
            setResult(RESULT_OK)
        }
        // finish runs in both branches, and the fade pair then replaces the default exit
        // animation.
        finish()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    fun requestCallPermission() {
        permissionsProvider.requestPermission(43)
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.content_frame)
        // A fragment implementing BackPressHandler takes the back press over fully; the default
        // handling runs only for other fragments or an empty frame.
        if (fragment is BackPressHandler) {
            fragment.handleBackPress()
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        // Injection must happen before any @Inject field is read, including by
        // registerIncomingCallReceiver; onDestroy clears this injector again.
        AppComponentHolder.getAuthInjector().injectAuthActivity(this)
        setContentView(R.layout.activity_common)
        // On recreation the fragment manager restores the current screen, so the phone-input
        // screen is pushed only on a first start.
        if (savedInstanceState == null) {
            navigatorHolder.setNavigator(navigator)
            router.navigateTo(AuthPhoneInputScreen(null, null))
        }

        // Stores the top system-gesture inset as the status bar height in preferences each time
        // insets are dispatched.
        findViewById<View>(R.id.content_frame)!!.setInsetsListener { _, insets ->
            appPrefs.statusBarHeight = insets.systemGesturesInsets.top
        }

        permissionsProvider.attachActivity(this)
        permissionsProvider.register(PermissionsManager.PermissionOwnerType.AUTH, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppComponentHolder.clearAuthInjector()
    }

    override fun onPause() {
        // Detaching before super.onPause keeps the router from running fragment transactions while
        // paused; commands sent meanwhile are buffered until onResumeFragments attaches the
        // navigator again.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigator)
    }

    override fun onStart() {
        super.onStart()
        // Registered at every onStart and removed at every onStop, so SMS codes arrive only while
        // the activity is visible.
        ContextCompat.registerReceiver(
            this,
            smsReceiver,
            IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        // A collector that subscribed before this start, or stayed subscribed across onStop, gets
        // the call receiver back here, since onStop always drops it.
        if (incomingCallFlow.subscriptionCount.value > 0) {
            registerIncomingCallReceiver()
        }
    }

    override fun onStop() {
        super.onStop()
        // Each unregister is wrapped separately, so an exception from a receiver that is not
        // registered does not skip the other.
        runCatching {
            unregisterReceiver(smsReceiver)
        }
        runCatching {
            incomingCallReceiver?.let { unregisterReceiver(it) }
        }
        // Cleared after unregistering, so the next registerIncomingCallReceiver builds a fresh
        // receiver.
        incomingCallReceiver = null
    }

    private fun registerIncomingCallReceiver() {
        if (incomingCallReceiver == null && permissionsProvider.hasPermissions()) {
            val receiver = AuthIncomingCallReceiver()
            ContextCompat.registerReceiver(
                this,
                receiver,
                IntentFilter("android.intent.action.PHONE_STATE"),
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
            incomingCallReceiver = receiver
        }
    }

    private val navigator: ScreenNavigator = object : ScreenNavigator(this, R.id.content_frame) {
        // Left empty, so transactions get no custom animations or shared elements.
        override fun setupFragmentTransaction(
            screen: Screen,
            fragmentTransaction: FragmentTransaction,
            currentFragment: Fragment?,
            nextFragment: Fragment
        ) {
        }

        // Going back past the first screen finishes the activity.
        override fun activityBack() {
            finish()
        }
    }

    private inner class AuthIncomingCallReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val state = intent?.getStringExtra("state")
            // Only the ringing state is used; other states and a missing number are dropped.
            if (state == TelephonyManager.EXTRA_STATE_RINGING) {
                val phoneNumber = intent?.getStringExtra("incoming_number")
                if (phoneNumber != null) {
                    scope.launch {
                        incomingCallFlow.emit(phoneNumber)
                    }
                }
            }
        }
    }

    private inner class AuthSmsReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
                val extras = intent.extras
                // A missing or non-Status extra gives a null code, which matches neither branch.
                val smsRetrieverStatus = extras?.get(SmsRetriever.EXTRA_STATUS) as? Status
                when (smsRetrieverStatus?.statusCode) {
                    CommonStatusCodes.SUCCESS -> {
                        // Get SMS message contents.
                        val message = extras[SmsRetriever.EXTRA_SMS_MESSAGE] as String

                        Logger.logme("SMS RETRIEVER: message received")
                        scope.launch {
                            // The whole message body is emitted unparsed.
                            smsCodeFlow.emit(message)
                        }
                    }

                    CommonStatusCodes.TIMEOUT -> {
                        Logger.logme("SMS RETRIEVER: Waiting for sms timed out (5 minutes)")
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Wraps the intent to open after sign-in; completeAuth reads it back under the same key.
         */
        fun createIntent(context: Context, targetIntent: Intent): Intent {
            return Intent(
                context,
                AuthActivity::class.java
            ).putExtra("extra_target_intent", targetIntent)
        }

        private fun extractTargetIntent(intent: Intent): Intent? {
            return intent.getParcelableExtra("extra_target_intent")
        }

        private fun isOwnActivityIntent(context: Context, targetIntent: Intent): Boolean {
            // An intent that resolves to no activity counts as foreign.
            val component = targetIntent.resolveActivity(context.packageManager) ?: return false
            return component.packageName == context.packageName
        }

        private fun isMainActivityIntent(targetIntent: Intent): Boolean {
            // Only an explicit component is compared, so an intent without one never matches.
            return targetIntent.component?.className == MainActivity::class.java.name
        }
    }
}
