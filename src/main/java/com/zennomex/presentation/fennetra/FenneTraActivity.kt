/*
 * Hosts the favorite-addresses flow in one container, moving between the list and add screens
 * through a Cicerone navigator. onCreate injects the router and navigator holder from a scoped
 * component. Only on a first creation does it read FavoriteAddressesArgs from the intent and
 * replace the root with the screen that startStrategy selects. The navigator is attached in
 * onResumeFragments and detached in onPause, and the component is cleared in onDestroy.
 * createIntent stores the args under the same key that onCreate reads.
 */
package com.zennomex.presentation.fennetra

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.zennomex.R
import com.zennomex.common.Disposables
import backpress.BackPressHandler
import app.core.mvp.LifecycleActivity as BaseActivity
import com.zennomex.di.AppComponent
import com.zennomex.entity.FavoriteAddressesMode
import com.zennomex.navigation.AppNavigatorHolder
import com.zennomex.navigation.AppRouter
import com.zennomex.presentation.AddFavoriteAddressScreen
import com.zennomex.presentation.FavoriteAddressesListScreen
import com.zennomex.presentation.entity.FavoriteAddressesArgs
import com.zennomex.presentation.fennetra.add.view.AddFavoriteAddressFragment
import com.zennomex.presentation.fennetra.main.view.FavoriteAddressesFragment

import javax.inject.Inject

import ru.terrakok.cicerone.android.support.SupportAppNavigator
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward

public class FenneTraActivity : BaseActivity() {

    @Inject
    public lateinit var router: AppRouter

    @Inject
    public lateinit var navigatorHolder: AppNavigatorHolder

    /**
     * Renders into R.id.content_frame. The override adds a transition only for a Forward from the
     * list fragment to the add fragment; every other command gets no extra setup.
     */
    private val navigator = object : SupportAppNavigator(this, R.id.content_frame) {
        override fun setupFragmentTransaction(
            command: Command,
            oldFragment: Fragment?,
            newFragment: Fragment?,
            fragmentTransaction: FragmentTransaction?
        ) {
            // Moving from the list to the add screen gets its own transition
            if (command is Forward && oldFragment is FavoriteAddressesFragment && newFragment is AddFavoriteAddressFragment && fragmentTransaction != null) {
                Disposables.applyTransition(fragmentTransaction)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before router and navigatorHolder are touched below, or the lateinit fields
        // throw.
        AppComponent.favoriteAddressesComponent()
            .inject(this)
        setContentView(R.layout.activity_common)
        // After recreation the fragment manager restores the current screen, so replacing it again
        // would reset the flow.
        if (savedInstanceState == null) {
            // Attaching now lets the replaceScreen command below run at once instead of waiting in
            // Cicerone's buffer until onResumeFragments.
            navigatorHolder.setNavigator(navigator)
            val startIntent: Intent = getIntent()
                ?: throw NullPointerException(
                    "Get argument with key key_favorite_addresses_args of type " +
                        FavoriteAddressesArgs::class.java.name + " from null intent"
                )
            // Missing extras or a missing key throws IllegalArgumentException; the key must match
            // createIntent.
            val args = startIntent.extras?.getParcelable<FavoriteAddressesArgs>("key_favorite_addresses_args")
                ?: throw IllegalArgumentException(
                    startIntent.javaClass.name + " requires argument with key key_favorite_addresses_args of type " +
                        FavoriteAddressesArgs::class.java.name
                )
            // The when covers both modes and yields a screen; replaceScreen swaps the root instead
            // of stacking, so back from it leaves the activity.
            when (args.startStrategy) {
                FavoriteAddressesMode.ADD_FAVORITE_ADDRESS -> AddFavoriteAddressScreen(args)
                FavoriteAddressesMode.FAVORITE_ADDRESSES_LIST -> FavoriteAddressesListScreen(args)
            }.let(router::replaceScreen)
        }
    }

    /**
     * A BackPressHandler fragment in content_frame handles back by itself; otherwise the activity
     * default runs.
     */
    override fun onBackPressed() {
        (supportFragmentManager.findFragmentById(R.id.content_frame) as? BackPressHandler)?.onBackPressed() ?: super.onBackPressed()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        // Detached before super so commands issued while paused are buffered rather than applied
        // to a paused activity.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the scoped component so the next launch injects from a fresh one.
        AppComponent.clearFavoriteAddressesComponent()
    }

    public companion object {
        @JvmStatic
        public fun createIntent(context: Context, args: FavoriteAddressesArgs): Intent {
            return Intent(context, FenneTraActivity::class.java)
                .putExtra("key_favorite_addresses_args", args)
        }
    }
}
