/*
 * Activity base that applies night mode and the design-system theme before its views exist,
 * restores presenter state and any WebViewDialog after recreation, and calls onReady once creation
 * finishes. onCreate pulls its dependencies from holders, sets night mode from the dark-mode
 * feature toggle, then calls super. onResume re-reads the toggle and recreates the activity when
 * the value has changed.
 */
package app.core.mvp

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatDelegate
import app.core.CoreUtils
import app.core.resources.BuildFlavor
import app.core.resources.DarkModeHelper
import app.core.resources.SchedulerProvider
import app.core.view.replaceWithLongToastText
import app.featureflags.isDarkModeAvailable
import app.featureflags.isInAppUpdatesEnabled
import app.settings.AppPreferences
import app.webdialog.WebViewDialog
import design.toggle.DesignSystemFeatureToggle
import design.toggle.DesignToggleStore
import dependency.DependencyHolder
import designsystem.DesignSystemHolder
import featuretoggle.FeatureToggles as FeatureToggleStore
import navigation.FlowNavigator
import ui.CoreUiHolder

abstract class PresenterActivity : LifecycleActivity(), WebViewDialog.WebDialogListener, MessageDisplay {

    /**
     * Bundle read back in onCreate after recreation; null on a first launch.
     */
    protected var savedPresenterState: Bundle? = null
    /**
     * Replaced by a fresh empty bundle on every onCreate; whatever subclasses put in it is saved
     * under KEY_PRESENTER_STATE.
     */
    protected var presenterState: Bundle? = null
    protected var presenterFragment: WebViewDialog? = null
    /**
     * The toggle value applied at creation, which onResume compares against to detect a change.
     */
    private var darkThemeEnabled: Boolean = false
    private var toast: Toast? = null
    private lateinit var featureToggle: FeatureToggleStore
    private lateinit var designToggle: DesignToggleStore
    private lateinit var appPrefs: AppPreferences
    private lateinit var designSystemFeatureToggle: DesignSystemFeatureToggle
    private lateinit var appScheduler: SchedulerProvider
    private lateinit var eventTracker: FlowNavigator

    abstract fun onReady()

    private fun applyTheme(isDarkThemeEnabled: Boolean) {
        // With dark theme available the system setting decides the night mode.
        AppCompatDelegate.setDefaultNightMode(
            if (isDarkThemeEnabled) {
                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            } else {
                AppCompatDelegate.MODE_NIGHT_NO
            }
        )

        // The design-system theme is applied only in non-production flavors, and then only if its
        // kit toggle is enabled.
        if (!BuildFlavor.isProductionFlavor()) {
            applyDesignSystem()
        }
    }

    private fun applyDisplayScale() {
        // Records in preferences whether the current resources are in dark mode.
        val isDarkThemeEnabled = DarkModeHelper.isDarkModeActive(resources)
        appPrefs.isDarkThemeEnabled = isDarkThemeEnabled
    }

    private fun isFeatureToggled(): Boolean {
        return featureToggle.isDarkModeAvailable
    }

    private fun applyDesignSystem() {
        if (designSystemFeatureToggle.isEnabled()) {
            designToggle.applyTheme(this)
        }
    }

    private fun syncFeatureToggle() {
        featureToggle.isInAppUpdatesEnabled
    }

    /**
     * Left empty so that subclasses override only the dialog callbacks they need.
     */
    override fun onDismissed() {}

    override fun onConfirmed() {}

    override fun showMessage(message: String) {
        toast = replaceWithLongToastText(toast, message)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Dependencies are assigned first because applyTheme and applyDisplayScale read them.
        featureToggle = DependencyHolder.get().getFeatureToggleBuilder()
        designToggle = DesignSystemHolder.api.theme
        appPrefs = CoreUtils.coreUtilsApi.appPrefs()
        designSystemFeatureToggle = DesignSystemHolder.api.kit
        appScheduler = CoreUtils.coreUtilsApi.appScheduler()
        eventTracker = CoreUiHolder.coreUiApi.getEventTracker()

        // Apply theme before view creation.
        darkThemeEnabled = isFeatureToggled()
        applyTheme(darkThemeEnabled)
        applyDisplayScale()
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            savedPresenterState = savedInstanceState.getBundle(KEY_PRESENTER_STATE)
            // After recreation, the dialog is found by its class-name tag and relinked to this
            // activity; the result is null if no such dialog is shown.
            presenterFragment =
                supportFragmentManager.findFragmentByTag(WebViewDialog::class.java.name) as WebViewDialog?
            presenterFragment?.setListener(this)
        }
        presenterState = Bundle()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs after onStart, so the subclass's onCreate work is already done.
        onReady()
    }

    override fun onResume() {
        super.onResume()
        val isFeatureToggled = isFeatureToggled()
        // For example, if the toggle was false at creation and is true now, night mode switches to
        // follow-system and recreate() rebuilds the activity, whose onCreate reads the toggle
        // again.
        if (darkThemeEnabled != isFeatureToggled) {
            applyTheme(isFeatureToggled)
            recreate()
        }
        syncFeatureToggle()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBundle(KEY_PRESENTER_STATE, presenterState)
        super.onSaveInstanceState(outState)
    }

    companion object {
        private const val KEY_PRESENTER_STATE = "key_saved_presenter_state"
    }
}
