package app.resids

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatDelegate
import analytics.AnalyticsProvider
import app.component.DesignSystemHolder
import app.core.CoreUtilsProvider
import app.core3.DarkThemeChecker
import app.core3.FeatureFlags
import app.core3.SchedulerProvider
import app.deeplink.DeeplinkRouter
import app.featureflags.isDarkModeAvailable
import app.featureflags.isInAppUpdatesEnabled
import app.featuretoggle.FeatureToggleHolder
import app.settings.AppPreferences
import app.ui.util.replaceLongToast
import app.webdialog.WebViewDialogFragment
import app.webdialog.WebViewDialogFragment.WebViewDialogListener
import designsystem.DesignFeatureToggles
import designsystem.DesignToggleStore
import featuretoggle.FeatureToggles

/**
 * MVP activity base that sets the app night mode from a dark-mode toggle and keeps presenter state
 * and a web dialog listener across recreation. onCreate takes its dependencies from the holders,
 * applies the theme and stores the current dark-theme state before calling super. It then restores
 * the saved presenter state and reattaches itself to a restored WebViewDialogFragment. onResume
 * checks the toggle again and recreates the activity when the value has changed.
 */
abstract class BaseMvpActivity : BaseActivity(), WebViewDialogListener, MvpView {

    @JvmField
    protected var savedPresenterState: Bundle? = null

    @JvmField
    protected var presenterState: Bundle? = null

    /**
     * The restored web dialog, if any, with this activity set as its listener again so callbacks
     * reach the new instance.
     */
    @JvmField
    protected var presenter: WebViewDialogFragment? = null
    private var darkThemeEnabled = false
    private lateinit var appPrefs: AppPreferences
    private var toast: Toast? = null
    private lateinit var appScheduler: SchedulerProvider
    private lateinit var analyticsTracker: DeeplinkRouter
    private lateinit var featureToggle: FeatureToggles
    private lateinit var designToggle: DesignToggleStore
    private lateinit var designSystemFeatureToggle: DesignFeatureToggles

    private val isDarkThemeFeatureEnabled: Boolean
        get() = isDarkModeAvailable(featureToggle)

    /**
     * Toggle on follows the system theme and toggle off forces light; setDefaultNightMode sets the
     * app-wide default, not only this activity's mode.
     */
    private fun applyDarkTheme(isDarkThemeEnabled: Boolean) {
        if (isDarkThemeEnabled) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }

        // Outside production builds the design system theme is also applied, but only while its
        // own toggle is on.
        if (!FeatureFlags.isProductionBuild) {
            applyDesignSystem()
        }
    }

    private fun refreshFeatureToggles() {
        isInAppUpdatesEnabled(featureToggle)
    }

    private fun applyDesignSystem() {
        if (designSystemFeatureToggle.isEnabled()) {
            designToggle.applyTheme(this)
        }
    }

    private fun saveScreenConfig() {
        appPrefs.setDarkThemeEnabled(
            DarkThemeChecker.isDarkThemeEnabled(resources)
        )
    }

    override fun showMessage(message: String) {
        toast = replaceLongToast(this, toast, message)
    }

    override fun onConfirmed() {}

    override fun onDismissed() {}

    /**
     * Dependencies are read first because the dark-theme check below reads featureToggle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        featureToggle = FeatureToggleHolder.getFeatureToggleApi().getFeatureToggleBuilder()
        designToggle = DesignSystemHolder.getDesignSystemApi().getDesignToggleStore()
        appPrefs = CoreUtilsProvider.getCoreUtilsApi().appPrefs()
        designSystemFeatureToggle = DesignSystemHolder.getDesignSystemApi().getDesignFeatureToggles()
        appScheduler = CoreUtilsProvider.getCoreUtilsApi().appScheduler()
        analyticsTracker = AnalyticsProvider.getAnalyticsApi().getAnalyticsTracker()

        darkThemeEnabled = isDarkThemeFeatureEnabled

        // Night mode is set before super.onCreate, so AppCompat already has it when this activity
        // is created.
        applyDarkTheme(darkThemeEnabled)

        saveScreenConfig()

        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            savedPresenterState = savedInstanceState.getBundle(KEY_SAVED_PRESENTER_STATE)

            // Found by a tag equal to the dialog's class name; if no fragment has that tag,
            // presenter stays null and no listener is set.
            presenter =
                supportFragmentManager.findFragmentByTag(WebViewDialogFragment::class.java.name) as WebViewDialogFragment?
            presenter?.setListener(this@BaseMvpActivity)
        }
        // A fresh Bundle on every create; its contents at onSaveInstanceState time are what gets
        // stored.
        presenterState = Bundle()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        val newDarkThemeEnabled = isDarkThemeFeatureEnabled
        // Example: the toggle was off at create (darkThemeEnabled false) and is on now, so night
        // mode switches to follow-system and recreate() rebuilds the activity. Its onCreate reads
        // true again, so the next resume sees no change and does not recreate.
        if (darkThemeEnabled != newDarkThemeEnabled) {
            applyDarkTheme(newDarkThemeEnabled)
            recreate()
        }
        refreshFeatureToggles()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBundle(KEY_SAVED_PRESENTER_STATE, presenterState)
        super.onSaveInstanceState(outState)
    }

    companion object {

        private const val KEY_SAVED_PRESENTER_STATE: String = "key_saved_presenter_state"
    }
}
