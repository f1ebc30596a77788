/*
 * Companion providers for child navigation: one Cicerone built around a ChildRouter wrapping the
 * global ResultRouter, from which the router and a forwarding navigator holder are taken. Two
 * controllers are created fresh per call.
 */
package factory

import app.coupon.factory.MinutesStateController
import app.coupon.factory.PinStateController
import app.core3.ResourceProvider
import app.router.ChildRouter
import app.router.ForwardingNavigatorHolder
import app.router.ResultRouter
import com.github.terrakok.cicerone.Cicerone

abstract class RouterModule {

    companion object {

        /**
         * Each call creates a separate Cicerone and ChildRouter, so anything that needs the same
         * navigation stack must share one returned instance.
         */
        fun provideCicerone(globalRouter: ResultRouter): Cicerone<ChildRouter> {
            return Cicerone.create(ChildRouter(globalRouter))
        }

        fun provideRouter(cicerone: Cicerone<ChildRouter>): ForwardingNavigatorHolder{

            return ForwardingNavigatorHolder(cicerone.getNavigatorHolder())
        }

        fun provideNavigatorHolder(cicerone: Cicerone<ChildRouter>): ChildRouter {
            return cicerone.router
        }

        fun provideResourceHelper(resourceUtils: ResourceProvider): MinutesStateController {
            return MinutesStateController(resourceUtils)
        }

        fun provideNavigationHelper(): PinStateController {
            return PinStateController()
        }
    }
}
