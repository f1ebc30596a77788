/*
 * Builds navigation objects around one Cicerone. provideCicerone must run first, and its single
 * result must reach both provideNavigatorHolder and provideRouter so that commands sent through
 * the router reach the navigator set on that same holder. The other two providers build an
 * ArrivalTimeController from a ResourceProvider and a new DefaultMapStateHandler.
 */
package app.injection4

import app.core.resources.ResourceProvider
import app.navigation.DelegatingNavigatorHolder
import app.navigation.GlobalResultRouter
import app.navigation.ResultRouter
import com.github.terrakok.cicerone.Cicerone
import app.arrivaltime.ArrivalTimeController
import app.arrivaltime.DefaultMapStateHandler

abstract class NavigationModule {

    companion object {
        /**
         * Wraps globalRouter in a fresh GlobalResultRouter before passing it to Cicerone.create.
         */
        fun provideCicerone(globalRouter: ResultRouter): Cicerone<GlobalResultRouter> {
            return Cicerone.create(GlobalResultRouter(globalRouter))
        }

        fun provideNavigatorHolder(cicerone: Cicerone<GlobalResultRouter>): DelegatingNavigatorHolder {
            // Wraps this Cicerone's navigator holder in a DelegatingNavigatorHolder.
            return DelegatingNavigatorHolder(cicerone.getNavigatorHolder())
        }

        fun provideRouter(cicerone: Cicerone<GlobalResultRouter>): GlobalResultRouter {
            // Gives back the GlobalResultRouter stored at creation, so calls with the same
            // Cicerone return the same router.
            return cicerone.router
        }

        fun provideResourceProvider(resourceUtils: ResourceProvider): ArrivalTimeController {
            return ArrivalTimeController(resourceUtils)
        }

        fun provideHelper(): DefaultMapStateHandler = DefaultMapStateHandler()
    }
}
