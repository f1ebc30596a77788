/*
 * Builds one Cicerone around a ChildRouter that wraps the global router, then derives its router
 * and a ForwardingNavigatorHolder from it. Two controller providers are also supplied. Callers
 * must pass the same Cicerone to provideRouter and provideNavigatorHolder, or the holder and the
 * router will belong to different instances.
 */
package factory

import app.coupon.factory.MinutesStateController
import app.coupon.factory.PinStateController
import app.core3.ResourceProvider
import app.router.ChildRouter
import app.router.ForwardingNavigatorHolder
import app.router.ResultRouter
import com.github.terrakok.cicerone.Cicerone

abstract class NavigationModule {

    companion object {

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
