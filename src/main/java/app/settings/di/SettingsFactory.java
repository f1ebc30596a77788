/*
 * Supplies OrderTitleController to Dagger from order data, resources and app preferences;
 * createInstance() also lets callers build one from objects already resolved.
 */
package app.settings.di;

import app.core.resources.ResourceProvider;
import app.order.domain.OrderRepository;
import app.settings.AppPreferences;
import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Each get() builds a new OrderTitleController from three providers read at that moment.
 * None of them is called by create().
 */
public final class SettingsFactory implements Factory<OrderTitleController> {
  /**
   * Pairs by position: cacheProvider feeds the OrderRepository argument, configProvider the
   * ResourceProvider, and storageProvider the AppPreferences.
   */
  private final Provider<OrderRepository> cacheProvider;

  private final Provider<ResourceProvider> configProvider;

  private final Provider<AppPreferences> storageProvider;

  /**
   * Private, leaving create() as the only way to make a factory.
   */
  private SettingsFactory(
      Provider<OrderRepository> cacheProvider,
      Provider<ResourceProvider> configProvider,
      Provider<AppPreferences> storageProvider) {
    this.cacheProvider = cacheProvider;
    this.configProvider = configProvider;
    this.storageProvider = storageProvider;
  }

  public static SettingsFactory create(
      Provider<OrderRepository> cacheProvider,
      Provider<ResourceProvider> configProvider,
      Provider<AppPreferences> storageProvider) {
    return new SettingsFactory(cacheProvider, configProvider, storageProvider);
  }

  public static OrderTitleController createInstance(
      OrderRepository cache,
      ResourceProvider config,
      AppPreferences storage) {
    return new OrderTitleController(cache, config, storage);
  }

  @Override
  public OrderTitleController get() {
    // Arguments are evaluated left to right, so a failure in cacheProvider stops configProvider
    // and storageProvider from being queried.
    return createInstance(cacheProvider.get(), configProvider.get(), storageProvider.get());
  }
}
