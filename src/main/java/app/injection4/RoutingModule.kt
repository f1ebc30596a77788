/*
 * Supplies routing objects that must share one Cicerone: the result of provideCicerone feeds both
 * provideNavigatorHolder and provideRouter. For example, calling provideCicerone twice yields two
 * unrelated Cicerone objects, and a router from one never drives a navigator set on the other's
 * holder. ArrivalTimeController and DefaultMapStateHandler are built independently of that chain.
 */
package app.injection4

import app.core.resources.ResourceProvider
import app.navigation.DelegatingNavigatorHolder
import app.navigation.GlobalResultRouter
import app.navigation.ResultRouter
import com.github.terrakok.cicerone.Cicerone
import app.arrivaltime.ArrivalTimeController
import app.arrivaltime.DefaultMapStateHandler

abstract class RoutingModule {

    companion object {
        /**
         * Each call wraps globalRouter in a new GlobalResultRouter before handing it to Cicerone.create.
         */
        fun provideCicerone(globalRouter: ResultRouter): Cicerone<GlobalResultRouter> {
            return Cicerone.create(GlobalResultRouter(globalRouter))
        }

        fun provideNavigatorHolder(cicerone: Cicerone<GlobalResultRouter>): DelegatingNavigatorHolder {
            return DelegatingNavigatorHolder(cicerone.getNavigatorHolder())
        }

        fun provideRouter(cicerone: Cicerone<GlobalResultRouter>): GlobalResultRouter {
            // Returns the router stored inside the Cicerone, which is the GlobalResultRouter made
            // in provideCicerone.
            return cicerone.router
        }

        fun provideResourceProvider(resourceUtils: ResourceProvider): ArrivalTimeController {
            return ArrivalTimeController(resourceUtils)
        }

        /**
         * Builds a new handler on each call, with no inputs.
         */
        fun provideHelper(): DefaultMapStateHandler = DefaultMapStateHandler()
    }
}
