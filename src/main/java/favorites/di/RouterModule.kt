package favorites.di

import app.navigation.DelegatingNavigatorHolder
import app.navigation.GlobalResultRouter
import app.navigation.ResultRouter
import dagger.Module
import dagger.Provides
import es.d_2

@Module
abstract class RouterModule {

    companion object {

        /**
         * Wraps the outer ResultRouter in a GlobalResultRouter; the navigator holder and router
         * below are read from this d_2.
         */
        @Provides
        fun provideCicerone(globalRouter: ResultRouter): d_2<GlobalResultRouter> =
            d_2.b.a(GlobalResultRouter(globalRouter))

        @Provides
        fun provideNavigator(cicerone: d_2<GlobalResultRouter>): DelegatingNavigatorHolder =
            DelegatingNavigatorHolder(cicerone.a())

        @Provides
        fun provideRouter(cicerone: d_2<GlobalResultRouter>): GlobalResultRouter = cicerone.b()
    }
}
