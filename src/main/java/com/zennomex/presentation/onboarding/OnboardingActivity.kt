/*
 * Hosts the onboarding flow. On first creation it reads an OnboardingArgs parcelable from the
 * intent extras and picks a fragment from the item count and the skippable flag. It then places
 * that fragment into content_frame. On recreation it only restores args through StateSaver and
 * adds no fragment, leaving content_frame to the fragment manager's own restore. Back presses go
 * first to the fragment in content_frame when it implements BackPressHandler.
 */
package com.zennomex.presentation.onboarding

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import backpress.BackPressHandler
import com.zennomex.R
import com.evernote.android.state.State
import com.evernote.android.state.StateSaver
import eltera.FastestTariffFragmentFactory
import app.onboarding2.OnboardingFragment
import app.core.mvp.BaseFragment
import app.core.mvp.PresenterActivity
import app.onboarding4.OnboardingType
import braviro.OnboardingSinglePageFragment
import onboarding2.OnboardingSkippableFragment

class OnboardingActivity : PresenterActivity() {

    /**
     * Set from the extras on first creation and restored by StateSaver afterwards; being lateinit,
     * reading it before onCreate assigns it throws.
     */
    @State
    lateinit var args: OnboardingArgs

    /**
     * Only reached for a one-item list: FASTEST_TARIFF gets its fragment from the factory, and
     * every other type gets the single-page fragment.
     */
    private fun createFragmentForType(): BaseFragment = when (args.onboardingType) {
        OnboardingType.FASTEST_TARIFF -> FastestTariffFragmentFactory.factory.create(args)
        else -> OnboardingSinglePageFragment.newInstance(args)
    }

    override fun onReady() {
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.content_frame)
        // A handling fragment fully owns the press: super is not called, so the activity closes
        // only if that fragment makes it.
        if (fragment is BackPressHandler) {
            fragment.handleBackPress()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Locked before the layout is inflated, so the first layout already uses the requested
        // orientation.
        lockOrientation()
        setContentView(R.layout.activity_common)
        // A non-null bundle means recreation: args come back from the saved state, and showing the
        // fragment again would stack a second copy over the restored one.
        if (savedInstanceState != null) {
            StateSaver.restoreInstanceState(this, savedInstanceState)
        } else {
            // Missing extras and extras without the key both throw, so the activity cannot run
            // without args.
            intent?.extras?.let { extras ->
                if (extras.containsKey(OnboardingActivity.KEY_ARGS)) {
                    args = getArgsFromExtras(extras)
                    showInitialFragment()
                } else {
                    throw IllegalArgumentException("You must pass ${OnboardingArgs::class.java.name} " +
                        "arguments with key $KEY_ARGS")
                }
            } ?: throw IllegalArgumentException("You must pass ${OnboardingArgs::class.java.name} " +
                "arguments with key $KEY_ARGS")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes the @State args into outState so the restore branch of onCreate can read them
        // back.
        StateSaver.saveInstanceState(this, outState)
    }

    /**
     * Locks portrait orientation on every API level except 26.
     */
    private fun lockOrientation() {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun getArgsFromExtras(extras: Bundle): OnboardingArgs {
        // A key whose value is null or unreadable gives null here and ends in the exception.
        return extras.getParcelable(KEY_ARGS)
            ?: throw IllegalArgumentException("You must pass ${OnboardingArgs::class.java.name} " +
                "arguments with correct items count")
    }

    private fun showInitialFragment() {
        val fragment: BaseFragment = createInitialFragment()
        showFragment(fragment)
    }

    private fun showFragment(fragment: BaseFragment) {
        // The fragment's class name is its tag; replace removes whatever content_frame held
        // before.
        supportFragmentManager.beginTransaction()
            .replace(R.id.content_frame, fragment, fragment.javaClass.name).commit()
    }

    private fun createInitialFragment(): BaseFragment {
        // For example, 1 item shows the type-based fragment; 3 items with skippable false show
        // OnboardingFragment; 3 items with true show OnboardingSkippableFragment; an empty list,
        // or several items with skippable null, throws.
        return when {
            args.isSingleItem() -> createFragmentForType()
            args.isMultiItemNotSkippable() -> OnboardingFragment.newInstance(args)
            args.isMultiItemSkippable() -> OnboardingSkippableFragment.newInstance(args)
            else -> throw IllegalArgumentException("You must pass ${OnboardingArgs::class.java.name} " +
                "arguments with correct items count")
        }
    }

    companion object {
        private const val KEY_ARGS = "key_onboarding_activity_args"
    }
}
