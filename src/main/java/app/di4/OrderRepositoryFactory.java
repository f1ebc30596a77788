/*
 * Dagger factory for PermissionHost. It stores an AppModule instance and five providers:
 * AnalyticsEvents, SystemActionsHelper, ResourceProvider, DeviceUtils and AppPreferences. Each
 * get() resolves all five in that order and hands them to the module's providePermissionHost. The
 * result is checked for null before being returned. Nothing built is kept between calls.
 */
package app.di4;

import app.analytics.AnalyticsEvents;
import app.core3.DeviceUtils;
import app.core3.ResourceProvider;
import app.order.helpers.SystemActionsHelper;
import app.permissions.PermissionHost;
import app.settings.AppPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class OrderRepositoryFactory implements Factory<PermissionHost> {
  /**
   * This factory uses AppModule, not AppModule2, so the instance passed to create must be an
   * AppModule.
   */
  private final AppModule module;

  private final Provider<AnalyticsEvents> configProvider;

  private final Provider<SystemActionsHelper> settingsProvider;

  private final Provider<ResourceProvider> sessionProvider;

  private final Provider<DeviceUtils> userProvider;

  private final Provider<AppPreferences> trackerProvider;

  private OrderRepositoryFactory(AppModule module, Provider<AnalyticsEvents> configProvider,
      Provider<SystemActionsHelper> settingsProvider, Provider<ResourceProvider> sessionProvider,
      Provider<DeviceUtils> userProvider, Provider<AppPreferences> trackerProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.settingsProvider = settingsProvider;
    this.sessionProvider = sessionProvider;
    this.userProvider = userProvider;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public PermissionHost get() {
    // All five providers are called on every get(). If any of them throws, providePermissionHost
    // is never reached.
    return provideOrderRepository(module, configProvider.get(), settingsProvider.get(), sessionProvider.get(), userProvider.get(), trackerProvider.get());
  }

  /**
   * Builds the factory without calling any provider, so dependency resolution is deferred until
   * get().
   */
  public static OrderRepositoryFactory create(AppModule module,
      Provider<AnalyticsEvents> configProvider, Provider<SystemActionsHelper> settingsProvider,
      Provider<ResourceProvider> sessionProvider, Provider<DeviceUtils> userProvider,
      Provider<AppPreferences> trackerProvider) {
    return new OrderRepositoryFactory(module, configProvider, settingsProvider, sessionProvider, userProvider, trackerProvider);
  }

  public static PermissionHost provideOrderRepository(AppModule instance, AnalyticsEvents config,
      SystemActionsHelper settings, ResourceProvider session, DeviceUtils user,
      AppPreferences tracker) {
    // Argument order follows providePermissionHost's parameters exactly. Swapping two same-typed
    // values would not be caught here, but each type here is distinct. A null result throws a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providePermissionHost(config, settings, session, user, tracker));
  }
}
