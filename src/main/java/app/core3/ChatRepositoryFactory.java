/*
 * Dagger Factory that builds a new ResourceProvider on each get(), pulling a Context,
 * AppPreferences, AuctionSetting and ErrorLogger from four providers. create() stores the
 * providers. get() resolves them and passes the values to newInstance(), which calls the
 * constructor in that same order.
 */
package app.core3;

import android.content.Context;

import app.errorlogging.ErrorLogger;
import app.settings.AppPreferences;

public final class ChatRepositoryFactory implements dagger.internal.Factory<ResourceProvider> {
  private final dagger.internal.Provider<Context> contextProvider;

  private final dagger.internal.Provider<AppPreferences> storeProvider;

  private final dagger.internal.Provider<AuctionSetting> configProvider;

  /**
   * Supplies the ErrorLogger, which goes in as the fourth constructor argument.
   */
  private final dagger.internal.Provider<ErrorLogger> clockProvider;

  private ChatRepositoryFactory(dagger.internal.Provider<Context> contextProvider,
                                dagger.internal.Provider<AppPreferences> storeProvider,
                                dagger.internal.Provider<AuctionSetting> configProvider,
                                dagger.internal.Provider<ErrorLogger> clockProvider) {
    this.contextProvider = contextProvider;
    this.storeProvider = storeProvider;
    this.configProvider = configProvider;
    this.clockProvider = clockProvider;
  }

  /**
   * Every provider is read on each call, so a provider that yields new objects gives each
   * ResourceProvider its own instance.
   */
  @Override
  public ResourceProvider get() {
    return newInstance(contextProvider.get(), storeProvider.get(), configProvider.get(), clockProvider.get());
  }

  public static ChatRepositoryFactory create(dagger.internal.Provider<Context> contextProvider,
      dagger.internal.Provider<AppPreferences> storeProvider, dagger.internal.Provider<AuctionSetting> configProvider,
      dagger.internal.Provider<ErrorLogger> clockProvider) {
    return new ChatRepositoryFactory(contextProvider, storeProvider, configProvider, clockProvider);
  }

  /**
   * Static, so a ResourceProvider can be built from values already in hand, without any providers.
   */
  public static ResourceProvider newInstance(Context context, AppPreferences store,
      AuctionSetting config, ErrorLogger clock) {
    return new ResourceProvider(context, store, config, clock);
  }
}
