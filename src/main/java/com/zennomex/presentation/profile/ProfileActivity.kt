/*
 * Hosts the profile screens in one container and routes navigation to them through a Cicerone
 * navigator that is attached only while the activity is resumed. On creation it injects
 * dependencies from a profile-scoped injector, pads the container for system insets and sets the
 * root screen. An intent flag chooses which root screen that is. Each time it starts, it compares
 * the device locale with the saved app locale and restarts the whole process if they differ.
 */
package com.zennomex.presentation.profile

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.app.PendingIntentCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.core.mvp.PresenterActivity
import app.core.resources.applyDefaultTransition
import app.di.AppComponentHolder
import logging.Logger
import app.navigation.ResultRouter
import app.notification.AppNotificationPresenter
import app.settings.AppPreferences
import app.ui.insets.getImeAndSystemBarsInsets
import app.android.extensions.getCurrentLocale
import app.ui.insets.setInsetsListener
import backpress.BackPressHandler
import com.zennomex.R
import com.zennomex.presentation.profile.blacklist.BlackListFragment
import com.zennomex.presentation.splash.SplashActivity
import javax.inject.Inject
import kotlin.system.exitProcess
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.androidx.FragmentScreen as Screen
import com.github.terrakok.cicerone.androidx.AppNavigator as ScreenNavigator
import app.profile2.ProfileFragment
import app.settings2.NotificationSettingsFragment
import changepassword.ChangePasswordFragment
import screens.DefaultPlaceholderScreen
import screens.MapPlaceholderScreen

class ProfileActivity : PresenterActivity() {

    @Inject
    lateinit var router: ResultRouter

    @Inject
    lateinit var navigatorHolder: NavigatorHolder

    @Inject
    lateinit var appPrefs: AppPreferences
    @Inject
    lateinit var logger: Logger
    @Inject
    lateinit var cmAppNotificationHelper: AppNotificationPresenter

    /**
     * Default transition is applied only when moving from ProfileFragment to the notification
     * settings, change password or black list fragment; every other transition is left as is.
     */
    private val fragmentSwitcher = object : ScreenNavigator(this, R.id.content_frame) {
        override fun setupFragmentTransaction(screen: Screen, fragmentTransaction: FragmentTransaction, currentFragment: Fragment?, nextFragment: Fragment) {
            if (currentFragment is ProfileFragment) {
                if (nextFragment is NotificationSettingsFragment || nextFragment is ChangePasswordFragment || nextFragment is BlackListFragment) {
                    fragmentTransaction.applyDefaultTransition()
                }
            }
        }
    }

    override fun onReady() {
        cmAppNotificationHelper.show(this)
    }

    /**
     * Schedules the launch intent 100 ms ahead with an RTC alarm, then kills the process. If no
     * pending intent can be made, it returns without exiting.
     */
    private fun restartApp() {
        // Falls back to the splash intent when the package has no launch intent.
        val activityIntent = packageManager.getLaunchIntentForPackage(packageName) ?: SplashActivity.newIntent(this)
        val pendingIntent = PendingIntentCompat.getActivity(this,
                                   10245,
                                   activityIntent,
                                   PendingIntent.FLAG_CANCEL_CURRENT,
                                   false) ?: return

        val mgr = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        mgr[AlarmManager.RTC, System.currentTimeMillis() + 100] = pendingIntent
        exitProcess(0)
    }

    /**
     * A fragment in the container that implements BackPressHandler consumes back entirely; the
     * activity's default runs only otherwise.
     */
    override fun onBackPressed() {
        val frag = supportFragmentManager.findFragmentById(R.id.content_frame)
        if (frag is BackPressHandler) {
            frag.onBackPressed()
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppComponentHolder.getProfileInjector().injectProfileActivity(this)
        setContentView(R.layout.activity_common)

        // Top padding comes from the status bars alone; bottom padding also includes the keyboard.
        findViewById<View>(R.id.content_frame).setInsetsListener { view, insets ->
            val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            val bottom = insets.getImeAndSystemBarsInsets().bottom

            view.updatePadding(top = top, bottom = bottom)
        }

        // The root screen is set only on a fresh start; after recreation the fragment manager
        // already restores the stack.
        if (savedInstanceState == null) {
            router.newRootScreen(
                if (intent.getBooleanExtra(EXTRA_SHOW_NOTIFICATION_SETTINGS, false)) MapPlaceholderScreen()
                else DefaultPlaceholderScreen()
            )
        }
    }

    /**
     * Paired with getProfileInjector in onCreate, so the profile-scoped injector lives exactly as
     * long as this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppComponentHolder.clearProfileInjector()
    }

    /**
     * With the navigator removed between onPause and onResumeFragments, router commands cannot run
     * fragment transactions while the activity is not resumed.
     */
    override fun onPause() {
        super.onPause()
        navigatorHolder.removeNavigator()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(fragmentSwitcher)
    }

    /**
     * Runs on every start, so a locale changed elsewhere is caught when returning here.
     */
    override fun onStart() {
        super.onStart()
        val locale = getCurrentLocale()
        val appLocale = appPrefs.getLocale()
        if (appLocale != locale) {
            restartApp()
        }
    }

    companion object {
        private const val EXTRA_SHOW_NOTIFICATION_SETTINGS = "extra_show_notification_settings"

        fun createIntent(context: Context): Intent {
            return Intent(context, ProfileActivity::class.java)
        }

        /**
         * Sets the extra that makes onCreate pick MapPlaceholderScreen as the root screen.
         */
        fun createNotificationSettingsIntent(context: Context): Intent {
            return Intent(context, ProfileActivity::class.java).apply {
                putExtra(EXTRA_SHOW_NOTIFICATION_SETTINGS, true)
            }
        }
    }
}
