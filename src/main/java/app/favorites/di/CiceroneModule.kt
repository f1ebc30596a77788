/*
 * Supplies this feature's navigation objects: a Cicerone built around a ChildRouter, plus the
 * navigator holder and router taken from a Cicerone, with the holder wrapped in
 * ForwardingNavigatorHolder.
 */
package app.favorites.di

import app.router.ChildRouter
import app.router.ForwardingNavigatorHolder
import app.router.ResultRouter
import com.github.terrakok.cicerone.Cicerone
import dagger.Module
import dagger.Provides

@Module
internal abstract class CiceroneModule {

    companion object {

        /**
         * The ChildRouter receives the global ResultRouter when it is constructed.
         */
        @Provides
        fun provideCicerone(globalRouter: ResultRouter): Cicerone<ChildRouter> =
                Cicerone.create(ChildRouter(globalRouter))

        @Provides
        fun provideNavigatorHolder(cicerone: Cicerone<ChildRouter>): ForwardingNavigatorHolder =
                ForwardingNavigatorHolder(cicerone.getNavigatorHolder())

        @Provides
        fun provideRouter(cicerone: Cicerone<ChildRouter>): ChildRouter =
                cicerone.router
    }
}
