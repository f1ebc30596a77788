/*
 * Builds FavoriteAddressAnalytics from a Logger: create() stores the provider, and only get()
 * reads it, calling createInstance() to construct a new object each time.
 */
package app.core.di;

import dagger.internal.Factory;
import dagger.internal.Provider;
import logging.Logger;

public final class CoreFactory implements Factory<FavoriteAddressAnalytics> {
  private final Provider<Logger> coreProvider;

  private CoreFactory(Provider<Logger> coreProvider) {
    this.coreProvider = coreProvider;
  }

  public static CoreFactory create(Provider<Logger> coreProvider) {
    return new CoreFactory(coreProvider);
  }

  public static FavoriteAddressAnalytics createInstance(Logger core) {
    return new FavoriteAddressAnalytics(core);
  }

  @Override
  public FavoriteAddressAnalytics get() {
    return createInstance(coreProvider.get());
  }
}
