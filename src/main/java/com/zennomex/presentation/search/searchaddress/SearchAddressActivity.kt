/*
 * Hosts the address search flow in a single container, with a screen navigator that swaps
 * fragments inside the content frame. On first creation it injects dependencies, reads the
 * required SearchAddressArgs extra and makes the search screen the navigation root. The navigator
 * is attached only between onResumeFragments and onPause, and the injector created in onCreate is
 * released in onDestroy.
 */
package com.zennomex.presentation.search.searchaddress

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import map.addresspicker.AddressPickerFragment as MapAddressPickerFragment
import searchaddress.SearchAddressFragment
import app.core.mvp.PresenterActivity
import app.di.AppComponentHolder
import app.analytics.AppEventTracker
import app.navigation.DelegatingNavigatorHolder
import app.navigation.GlobalResultRouter
import app.notification.AppNotificationPresenter
import androidx.core.content.IntentCompat
import com.zennomex.R
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.github.terrakok.cicerone.androidx.FragmentScreen as Screen
import com.github.terrakok.cicerone.androidx.AppNavigator as ScreenNavigator
import screens.SearchAddressScreen
import javax.inject.Inject

class SearchAddressActivity : PresenterActivity() {

    @Inject
    lateinit var router: GlobalResultRouter
    @Inject
    lateinit var navigatorHolder: DelegatingNavigatorHolder
    @Inject
    lateinit var addressPickerHelper: AppEventTracker
    @Inject
    lateinit var cmAppNotificationHelper: AppNotificationPresenter

    /**
     * Leaving the root screen finishes the activity rather than popping further.
     */
    private val screenNavigator = object : ScreenNavigator(this, R.id.content_frame) {
        override fun activityBack() {
            val arguments = intent?.let { IntentCompat.getParcelableExtra(it, KEY_SEARCH_ADDRESS_ARGUMENTS, SearchAddressArgs::class.java) }
            finish()
        }

        override fun setupFragmentTransaction(
            screen: Screen,
            fragmentTransaction: FragmentTransaction,
            currentFragment: Fragment?,
            nextFragment: Fragment
        ) {
            // Only the step from the search list to the map picker gets custom animations: it
            // enters and pops back in by sliding up from the bottom, while the leaving screen
            // quickly fades; every other transition keeps the defaults.
            if (currentFragment is SearchAddressFragment && nextFragment is MapAddressPickerFragment) {
                fragmentTransaction.setCustomAnimations(
                    R.anim.slide_enter_from_bottom, R.anim.fast_fade_out,
                    R.anim.slide_enter_from_bottom, R.anim.fast_fade_out
                )
            }
        }
    }

    override fun onReady() {
        cmAppNotificationHelper.show(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is set before super.onCreate, so the window draws behind the system bars
        // from the first frame.
        enableEdgeToEdge()
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)

        // Injection must happen before any injected field is used below.
        AppComponentHolder.getSearchAddressInjector().injectSearchAddressActivity(this)

        setContentView(R.layout.activity_common)

        // After recreation the fragment stack is restored by the system, so a new root is set only
        // on first launch.
        if (savedInstanceState == null) {
            navigatorHolder.setNavigator(screenNavigator)

            // A missing intent or argument fails fast, since the root screen cannot be built
            // without the args.
            val intent = intent
                ?: throw NullPointerException("Get argument with key key_search_address_arguments of type ${SearchAddressArgs::class.java.name} from null intent")
            val arguments = intent.extras?.getParcelable<SearchAddressArgs>(KEY_SEARCH_ADDRESS_ARGUMENTS)
                ?: throw IllegalArgumentException("${intent.javaClass.name} requires argument with key key_search_address_arguments of type ${SearchAddressArgs::class.java.name}")

            router.newRootScreen(SearchAddressScreen(arguments))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppComponentHolder.clearSearchAddressInjector()
    }

    /**
     * Detaching here means navigation commands are applied only while the activity is resumed.
     */
    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(screenNavigator)
    }

    companion object {
        private const val KEY_SEARCH_ADDRESS_ARGUMENTS = "key_search_address_arguments"

        /**
         * Stores the args under the same key onCreate reads, so launching through this method
         * meets onCreate's requirement.
         */
        fun createIntent(context: Context, searchAddressArgs: SearchAddressArgs): Intent {
            return Intent(context, SearchAddressActivity::class.java)
                .putExtra(KEY_SEARCH_ADDRESS_ARGUMENTS, searchAddressArgs)
        }
    }
}
