package app.injection4

import app.core.resources.ResourceProvider
import app.navigation.DelegatingNavigatorHolder
import app.navigation.GlobalResultRouter
import app.navigation.ResultRouter
import es.d_2
import app.arrivaltime.ArrivalTimeController
import app.arrivaltime.DefaultMapStateHandler

/**
 * Provider functions in the companion; every call constructs new objects.
 */
abstract class RoutingModule {

    companion object {
        /**
         * Each call wraps globalRouter in a new GlobalResultRouter before handing it to d_2.b.a.
         */
        fun provideCicerone(globalRouter: ResultRouter): d_2<GlobalResultRouter> {
            return d_2.b.a(GlobalResultRouter(globalRouter))
        }

        /**
         * Navigator holder and router both come from a cicerone of this type.
         */
        fun provideNavigatorHolder(cicerone: d_2<GlobalResultRouter>): DelegatingNavigatorHolder {
            return DelegatingNavigatorHolder(cicerone.a())
        }

        fun provideRouter(cicerone: d_2<GlobalResultRouter>): GlobalResultRouter {
            return cicerone.b()
        }

        /**
         * Builds an ArrivalTimeController; resourceUtils is its only dependency.
         */
        fun provideResourceProvider(resourceUtils: ResourceProvider): ArrivalTimeController {
            return ArrivalTimeController(resourceUtils)
        }

        fun provideHelper(): DefaultMapStateHandler = DefaultMapStateHandler()
    }
}
