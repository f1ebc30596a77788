/*
 * Builds injection for three screens: a factory returns a component that wraps the given
 * dependencies, and each inject method writes fields of the fragment or activity passed in. The
 * Cicerone and the navigator holder are created lazily on first use, and every later injection
 * from the same component reuses them. Presenters, by contrast, are built anew on each call.
 * Callers must obtain a component through factory(), because the constructor is private.
 */
package favorites.di

import address.favorites.FavoriteAddressesFragment
import alrivio.screen.FavoriteAddressFragment
import app.navigation.DelegatingNavigatorHolder
import app.navigation.GlobalResultRouter
import app.core.di.CoreFactory
import com.zennomex.feature.address.favorites.presentation.add.presenter.AddFavoriteAddressPresenterImpl
import com.zennomex.feature.address.favorites.presentation.universal.presenter.UniversalFavoriteAddressesPresenterImpl
import com.github.terrakok.cicerone.Cicerone
import com.zennomex.feature.address.favorites.presentation.FenneTraActivity

/**
 * The favourite addresses component (FavoriteAddressesComponent) as Dagger generates it; the tree held no
 * generated copy of it (app.favorites.di.DaggerFavoriteAddressesComponent is the other generation's). One
 * component keeps one local Cicerone over the dependencies' global router, so the activity's router
 * and navigator holder come from the same instance; the other fields come from the
 * FavoriteAddressesDependencies getter of their type.
 */
class DaggerFavoriteAddressesComponent private constructor() {

    companion object {
        @JvmStatic
        fun factory(): FavoriteAddressesComponent.Factory = Factory()
    }

    private class Factory : FavoriteAddressesComponent.Factory {
        /**
         * Each create call yields a separate component with its own Cicerone, so screens injected
         * from different components do not share a local router.
         */
        override fun create(dependencies: FavoriteAddressesDependencies): FavoriteAddressesComponent =
            FavoriteAddressesComponentImpl(dependencies)
    }

    private class FavoriteAddressesComponentImpl(private val dependencies: FavoriteAddressesDependencies) : FavoriteAddressesComponent {

        private val cicerone: Cicerone<GlobalResultRouter> by lazy {
            // The first inject call wraps the dependencies' global router once; the fragments'
            // presenters and the activity then all receive this same cicerone.router.
            Cicerone.create(GlobalResultRouter(dependencies.getGlobalRouter()))
        }

        private val navigatorHolder: DelegatingNavigatorHolder by lazy {
            // It is built from the same Cicerone, so the holder the activity gets belongs to the
            // router that the presenters receive.
            DelegatingNavigatorHolder(cicerone.getNavigatorHolder())
        }

        override fun injectFragment(fragment: FavoriteAddressesFragment) {
            // Each call builds a new presenter, so reinjecting a recreated fragment does not reuse
            // the earlier presenter.
            fragment.presenter = UniversalFavoriteAddressesPresenterImpl(
                dependencies.getPaymentsRouter(), dependencies.getRouterSource(), dependencies.preparingOrderInteractor(),
                dependencies.getNavigation(), dependencies.resourceUtils(), cicerone.router,
                CoreFactory.createInstance(dependencies.logger()), dependencies.getRouter()
            )
            fragment.resourceUtils = dependencies.resourceUtils()
            fragment.searchAddressScreenStarter = dependencies.getDependencySource()
        }

        override fun injectActivity(activity: FenneTraActivity) {
            activity.router = cicerone.router
            activity.navigatorHolder = navigatorHolder
            activity.cmAppNotificationHelper = dependencies.getSource()
        }

        override fun injectBottomSheet(fragment: FavoriteAddressFragment) {
            fragment.presenter = AddFavoriteAddressPresenterImpl(
                dependencies.getPaymentsRouter(), dependencies.preparingOrderInteractor(), dependencies.getRouterSource(),
                cicerone.router, dependencies.resourceUtils(), CoreFactory.createInstance(dependencies.logger()),
                dependencies.appScheduler(), dependencies.appNotificationController(), dependencies.appNotificationBuilder()
            )
            fragment.searchAddressScreenStarter = dependencies.getDependencySource()
            fragment.resourceUtils = dependencies.resourceUtils()
        }
    }
}
