/*
 * Hosts the address picker flow in one activity. On creation it injects dependencies, reads the
 * required SearchAddressArgs from the launch intent and initialises the repository with their
 * metadata. On a fresh start it opens either the picker screen alone or the picker with a map
 * screen above it. Navigation commands from the router reach the Cicerone navigator only while it
 * is attached between onResumeFragments and onPause. The injector component is cleared once the
 * activity finishes. Back presses go first to the visible fragment when it handles them itself.
 */
package com.zennomex.presentation.search.addresspicker

import app.analytics.AppEventTracker
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import backpress.BackPressHandler
import com.zennomex.R
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import app.di.AppComponentHolder
import javax.inject.Inject
import app.core.mvp.PresenterActivity
import app.navigation.DelegatingNavigatorHolder
import app.navigation.GlobalResultRouter
import com.github.terrakok.cicerone.androidx.FragmentScreen as Screen
import com.github.terrakok.cicerone.androidx.AppNavigator as ScreenNavigator
import app.notification.AppNotificationPresenter
import app.addresspicker3.AddressPickerRepository
import screens.AddressPickerScreen
import screens.MapAddressPickerScreenForAddressPickerScreen

/**
 * Активити для выбора адреса
 */
class AddressPickerActivity : PresenterActivity() {
    @Inject
    lateinit var addressPickerRepository: AddressPickerRepository

    @Inject
    lateinit var router: GlobalResultRouter

    @Inject
    lateinit var navigatorHolder: DelegatingNavigatorHolder

    @Inject
    lateinit var analytics: AppEventTracker

    @Inject
    lateinit var cmAppNotificationHelper: AppNotificationPresenter

    /**
     * Replaces fragments inside content_frame; activityBack is reached when the router leaves its
     * root screen, and it finishes the activity.
     */
    private val navigator = object : ScreenNavigator(this, R.id.content_frame) {

        override fun activityBack() {
            finish()
        }

        override fun setupFragmentTransaction(screen: Screen,
                                    fragmentTransaction: FragmentTransaction,
                                    currentFragment: Fragment?,
                                    nextFragment: Fragment) {
            // Enter, exit, pop-enter and pop-exit all use the same slide pair, so screens come up
            // from the bottom and go back down.
            fragmentTransaction.setCustomAnimations(
                R.anim.slide_enter_from_bottom,
                R.anim.slide_exit_to_bottom,
                R.anim.slide_enter_from_bottom,
                R.anim.slide_exit_to_bottom
            )
        }
    }

    override fun onReady() {
        cmAppNotificationHelper.show(this)
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.content_frame)
        // A fragment that implements BackPressHandler consumes the press entirely; only otherwise
        // does the activity's default back run.
        if (fragment is BackPressHandler) {
            fragment.handleBackPress()
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is set before super.onCreate and the decor no longer fits system windows,
        // so content draws behind the system bars.
        enableEdgeToEdge()
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)

        // Injection happens before the arguments are read, because the repository is used just
        // below.
        AppComponentHolder.getAddressPickerInjector().injectAddressPickerActivity(this)

        // A missing intent or a missing args extra stops creation with an exception instead of
        // opening the picker without input.
        val startIntent = intent ?: throw NullPointerException(
            "Get argument with key $KEY_SEARCH_ADDRESS_ARGS of type ${SearchAddressArgs::class.java.name} from null intent"
        )
        val args = startIntent.extras?.getParcelable<SearchAddressArgs>(KEY_SEARCH_ADDRESS_ARGS)
            ?: throw IllegalArgumentException(
                "${startIntent.javaClass.name} requires argument with key $KEY_SEARCH_ADDRESS_ARGS of type ${SearchAddressArgs::class.java.name}"
            )
        // Runs on every creation, recreation included, so the repository is always initialised
        // from the launch arguments.
        addressPickerRepository.initialize(args.addressMetaInfo)

        setContentView(R.layout.activity_common)
        // After recreation the fragment manager restores the existing stack, so root commands are
        // issued only on a fresh start.
        if (savedInstanceState == null) {
            // Attached here so the root commands below are applied at once, not only after
            // onResumeFragments.
            navigatorHolder.setNavigator(navigator)

            val startFromMap = intent.getBooleanExtra(KEY_START_FROM_MAP, false)
            if (startFromMap) {
                // Builds a stack of picker then map, so going back from the map lands on the
                // picker rather than closing the activity.
                router.newRootChain(
                    AddressPickerScreen(args),
                    MapAddressPickerScreenForAddressPickerScreen(
                        args = args,
                        startFromMap = true,
                    )
                )
            } else {
                router.newRootScreen(AddressPickerScreen(args))
            }
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Reattached on each resume, because onPause detaches it.
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        // Detached before the activity pauses, so no fragment transaction is attempted while it is
        // not resumed.
        navigatorHolder.removeNavigator()
        super.onPause()
        // The component is kept across configuration changes and dropped only when the activity is
        // really finishing.
        if (isFinishing) {
            AppComponentHolder.clearAddressPickerInjector()
        }
    }

    companion object IntentBuilder {

        private const val KEY_SEARCH_ADDRESS_ARGS = "key_search_address_arguments"
        private const val KEY_START_FROM_MAP = "key_start_from_map"

        /**
         * Создание интента для запуска активити
         *
         * @param context контекст
         */
        fun createIntent(context: Context, searchAddressArgs: SearchAddressArgs, startFromMap: Boolean = false): Intent {
            // startFromMap defaults to false, matching the default used when it is read in
            // onCreate.
            return Intent(context, AddressPickerActivity::class.java).apply {
                putExtra(KEY_SEARCH_ADDRESS_ARGS, searchAddressArgs)
                putExtra(KEY_START_FROM_MAP, startFromMap)
            }
        }
    }
}
