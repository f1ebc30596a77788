package app.injection4

import app.core.resources.ResourceProvider
import app.navigation.DelegatingNavigatorHolder
import app.navigation.GlobalResultRouter
import app.navigation.ResultRouter
import es.d_2
import app.arrivaltime.ArrivalTimeController
import app.arrivaltime.DefaultMapStateHandler

/**
 * Provider functions in the companion; each call builds new objects, none are kept here.
 */
abstract class NavigationModule {

    companion object {
        /**
         * Wraps globalRouter in a fresh GlobalResultRouter before passing it to d_2.b.a.
         */
        fun provideCicerone(globalRouter: ResultRouter): d_2<GlobalResultRouter> {
            return d_2.b.a(GlobalResultRouter(globalRouter))
        }

        /**
         * Holder and router are both read from a cicerone of this type.
         */
        fun provideNavigatorHolder(cicerone: d_2<GlobalResultRouter>): DelegatingNavigatorHolder {
            return DelegatingNavigatorHolder(cicerone.a())
        }

        fun provideRouter(cicerone: d_2<GlobalResultRouter>): GlobalResultRouter {
            return cicerone.b()
        }

        /**
         * Returns an ArrivalTimeController, not a ResourceProvider; resourceUtils is its only
         * argument.
         */
        fun provideResourceProvider(resourceUtils: ResourceProvider): ArrivalTimeController {
            return ArrivalTimeController(resourceUtils)
        }

        fun provideHelper(): DefaultMapStateHandler = DefaultMapStateHandler()
    }
}
