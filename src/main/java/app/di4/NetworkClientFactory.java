/*
 * Dagger factory for NetworkStateManager. Each get() resolves a Context and a TaggedLogger and
 * passes both to the held ApplicationContextModule's provideNetworkClient, rejecting a null
 * result.
 */
package app.di4;

import android.content.Context;
import app.log.TaggedLogger;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import network.NetworkStateManager;

public final class NetworkClientFactory implements Factory<NetworkStateManager> {
  /**
   * This factory uses ApplicationContextModule rather than AppModule or AppModule2, so create must
   * be given that module's instance.
   */
  private final ApplicationContextModule module;

  private final Provider<Context> contextProvider;

  private final Provider<TaggedLogger> paramsProvider;

  private NetworkClientFactory(ApplicationContextModule module, Provider<Context> contextProvider,
      Provider<TaggedLogger> paramsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.paramsProvider = paramsProvider;
  }

  @Override
  public NetworkStateManager get() {
    // A new call to the module happens on every get(). Context is resolved before the logger.
    return provideNetworkClient(module, contextProvider.get(), paramsProvider.get());
  }

  public static NetworkClientFactory create(ApplicationContextModule module,
      Provider<Context> contextProvider, Provider<TaggedLogger> paramsProvider) {
    return new NetworkClientFactory(module, contextProvider, paramsProvider);
  }

  public static NetworkStateManager provideNetworkClient(ApplicationContextModule instance,
      Context context, TaggedLogger params) {
    // checkNotNullFromProvides throws if provideNetworkClient returns null, so injection sites
    // always receive a non-null manager.
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkClient(context, params));
  }
}
