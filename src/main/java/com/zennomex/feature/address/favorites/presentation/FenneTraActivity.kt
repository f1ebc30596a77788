/*
 * Hosts the favorite-addresses flow in one fragment container. onCreate injects dependencies
 * through FavoriteAddressesComponentHolder and inflates the layout. Only on a fresh start does it
 * read FavoriteAddressesArgs from the intent and set UniversalFavoriteAddressesScreen as the root
 * through the injected router. The navigator is attached to navigatorHolder in onResumeFragments
 * and detached in onPause. A back press goes to the container's fragment when that fragment is a
 * BackPressHandler. Callers start this activity with createIntent.
 */
package com.zennomex.feature.address.favorites.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import backpress.BackPressHandler
import com.zennomex.feature.address.favorites.presentation.entity.FavoriteAddressesArgs
import favorites.di.FavoriteAddressesComponentHolder
import favorites.di.FavoriteAddressesDependencies
import alrivio.screen.FavoriteAddressFragment
import address.favorites.FavoriteAddressesFragment
import app.di3.getActivityProviders
import javax.inject.Inject
import app.core.mvp.CurtainIds
import app.core.mvp.LayoutIds
import app.core.mvp.PresenterActivity
import app.navigation.DelegatingNavigatorHolder
import app.navigation.GlobalResultRouter
import com.github.terrakok.cicerone.androidx.FragmentScreen as Screen
import com.github.terrakok.cicerone.androidx.AppNavigator as ScreenNavigator
import app.notification.AppNotificationPresenter
import app.core.resources.applyDefaultTransition
import app.favorites.screens.UniversalFavoriteAddressesScreen

class FenneTraActivity : PresenterActivity() {

    @Inject
    lateinit var router: GlobalResultRouter

    @Inject
    lateinit var navigatorHolder: DelegatingNavigatorHolder

    @Inject
    lateinit var cmAppNotificationHelper: AppNotificationPresenter

    /**
     * The navigator is bound to CurtainIds.container. The override applies the default transition
     * only when moving from FavoriteAddressesFragment to FavoriteAddressFragment; this method sets
     * nothing for any other pair of fragments.
     */
    private val navigator =
        object :
            ScreenNavigator(this, CurtainIds.container) {
            override fun setupFragmentTransaction(
                screen: Screen,
                fragmentTransaction: FragmentTransaction,
                currentFragment: Fragment?,
                nextFragment: Fragment
            ) {
                if (currentFragment is FavoriteAddressesFragment && nextFragment is FavoriteAddressFragment) {
                    fragmentTransaction.applyDefaultTransition()
                }
            }
        }

    override fun onReady() {
        cmAppNotificationHelper.show(this)
    }

    /**
     * Lets the fragment shown in the container handle back itself when it implements
     * BackPressHandler. Otherwise the activity's default back behaviour runs.
     */
    override fun onBackPressed() {
        val currentFragment = supportFragmentManager.findFragmentById(CurtainIds.container)
        if (currentFragment is BackPressHandler) {
            currentFragment.handleBackPress()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is set before super.onCreate and setContentView, so the content draws
        // behind the system bars and has to handle insets itself.
        enableEdgeToEdge()
        WindowCompat.setDecorFitsSystemWindows(window, /* decorFitsSystemWindows= */ false)
        super.onCreate(savedInstanceState)
        // Injection must come before setContentView and before any read of router, navigatorHolder
        // or cmAppNotificationHelper. These lateinit fields throw if they are read while still
        // unset.
        FavoriteAddressesComponentHolder.get(
            getActivityProviders()[FavoriteAddressesDependencies::class.java] as FavoriteAddressesDependencies
        ).injectActivity(this)
        setContentView(LayoutIds.fenneTra)
        // On recreation the fragment manager restores the existing stack, so the root screen is
        // set only when there is no saved state.
        if (savedInstanceState == null) {
            // The navigator is attached before newRootScreen so the first screen command has a
            // navigator to run on.
            navigatorHolder.setNavigator(navigator)
            val currentIntent = intent
                ?: throw NullPointerException(
                    "Get argument with key $FAVORITE_ADDRESSES_ARGS_KEY of type " +
                        "${FavoriteAddressesArgs::class.java.name} from null intent"
                )
            // Missing extras or a missing key fail at once with IllegalArgumentException instead
            // of opening the flow without arguments.
            val args = currentIntent.extras?.getParcelable<FavoriteAddressesArgs>(FAVORITE_ADDRESSES_ARGS_KEY)
                ?: throw IllegalArgumentException(
                    "${currentIntent.javaClass.name} requires argument with key $FAVORITE_ADDRESSES_ARGS_KEY " +
                        "of type ${FavoriteAddressesArgs::class.java.name}"
                )
            router.newRootScreen(UniversalFavoriteAddressesScreen(args))
        }
    }

    /**
     * While paused, no navigator is attached. The component is reset only when the activity is
     * finishing, so a configuration change keeps the same injected component.
     */
    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()

        if (isFinishing) {
            FavoriteAddressesComponentHolder.reset()
        }
    }

    /**
     * Reattaches the navigator only after the fragments have been resumed, which pairs with the
     * detach in onPause.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigator)
    }

    companion object {
        const val FAVORITE_ADDRESSES_ARGS_KEY = "key_favorite_addresses_args"

        /**
         * Builds an explicit intent that carries args as a Parcelable extra under
         * FAVORITE_ADDRESSES_ARGS_KEY, the key onCreate requires.
         */
        fun createIntent(context: Context, args: FavoriteAddressesArgs): Intent {
            val intent = Intent(context, FenneTraActivity::class.java)
            intent.putExtra(FAVORITE_ADDRESSES_ARGS_KEY, args)
            return intent
        }
    }
}
