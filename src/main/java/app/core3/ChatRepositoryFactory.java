package app.core3;

import android.content.Context;

import app.errorlogging.ErrorLogger;
import app.settings.AppPreferences;

/**
 * Builds a ResourceProvider. Each get() pulls fresh values from all four providers, so the
 * provider scopes decide sharing.
 */
public final class ChatRepositoryFactory implements uz.Factory<ResourceProvider> {
  private final uz.Provider<Context> contextProvider;

  private final uz.Provider<AppPreferences> storeProvider;

  private final uz.Provider<DeviceUtils> configProvider;

  private final uz.Provider<ErrorLogger> clockProvider;

  /**
   * Private so that instances come only from create().
   */
  private ChatRepositoryFactory(uz.Provider<Context> contextProvider,
                                uz.Provider<AppPreferences> storeProvider,
                                uz.Provider<DeviceUtils> configProvider,
                                uz.Provider<ErrorLogger> clockProvider) {
    this.contextProvider = contextProvider;
    this.storeProvider = storeProvider;
    this.configProvider = configProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public ResourceProvider get() {
    // Arguments must stay in constructor order: context, preferences, device utils, error logger.
    return newInstance(contextProvider.get(), storeProvider.get(), configProvider.get(), clockProvider.get());
  }

  /**
   * Wraps providers without calling them; nothing is resolved until get().
   */
  public static ChatRepositoryFactory create(uz.Provider<Context> contextProvider,
      uz.Provider<AppPreferences> storeProvider, uz.Provider<DeviceUtils> configProvider,
      uz.Provider<ErrorLogger> clockProvider) {
    return new ChatRepositoryFactory(contextProvider, storeProvider, configProvider, clockProvider);
  }

  /**
   * Builds directly from ready values, skipping the providers.
   */
  public static ResourceProvider newInstance(Context context, AppPreferences store,
      DeviceUtils config, ErrorLogger clock) {
    return new ResourceProvider(context, store, config, clock);
  }
}
