/*
 * Provides the network-state manager, created once for each root graph.
 */
package app.di4

import android.content.Context
import app.log.TaggedLogger
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import network.NetworkStateManager

@Module
class ApplicationContextModule {

    /**
     * Passing applicationContext means this singleton never holds on to a shorter-lived context
     * such as an Activity.
     */
    @Provides
    @Singleton
    fun provideNetworkStateManager(
            context: Context,
            logger: TaggedLogger
    ) = NetworkStateManager(context.applicationContext, logger)

}
