package favorites.di

import app.navigation.DelegatingNavigatorHolder
import app.navigation.GlobalResultRouter
import app.navigation.ResultRouter
import dagger.Module
import dagger.Provides
import com.github.terrakok.cicerone.Cicerone

@Module
abstract class RouterModule {

    companion object {

        /**
         * Wraps the outer ResultRouter in a GlobalResultRouter; the navigator holder and router
         * below are read from this Cicerone.
         */
        @Provides
        fun provideCicerone(globalRouter: ResultRouter): Cicerone<GlobalResultRouter> =
            Cicerone.create(GlobalResultRouter(globalRouter))

        @Provides
        fun provideNavigator(cicerone: Cicerone<GlobalResultRouter>): DelegatingNavigatorHolder =
            DelegatingNavigatorHolder(cicerone.getNavigatorHolder())

        @Provides
        fun provideRouter(cicerone: Cicerone<GlobalResultRouter>): GlobalResultRouter = cicerone.router
    }
}
