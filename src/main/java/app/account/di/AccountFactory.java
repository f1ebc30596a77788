/*
 * Builds TogglePresenter objects for Dagger from nine providers: the main screen view, location,
 * main screen state, app preferences, device helper, resources, schedulers, orders and event
 * tracking. create() only stores the providers. get() resolves each one and hands the results to
 * createInstance(), which calls the presenter's constructor, so each get() yields a new presenter.
 * createInstance() can also be called directly with objects already in hand, which skips the
 * providers.
 */
package app.account.di;

import app.analytics.AppEventTracker;
import app.core.resources.ResourceProvider;
import app.core.resources.SchedulerProvider;
import app.helpers.DeviceHelper;
import app.location.LocationProvider;
import app.main.MainScreenStateController;
import app.main.MainScreenView;
import app.order.domain.OrderRepository;
import app.settings.AppPreferences;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AccountFactory implements Factory<TogglePresenter> {
  /**
   * Fields pair with createInstance parameters by position: accountProvider supplies the
   * MainScreenView passed first, and each following field fills the next slot, down to
   * analyticsProvider for the AppEventTracker.
   */
  private final Provider<MainScreenView> accountProvider;

  private final Provider<LocationProvider> sessionProvider;

  private final Provider<MainScreenStateController> profileProvider;

  private final Provider<AppPreferences> tokenProvider;

  private final Provider<DeviceHelper> routerProvider;

  private final Provider<ResourceProvider> clientProvider;

  private final Provider<SchedulerProvider> localeProvider;

  private final Provider<OrderRepository> storageProvider;

  private final Provider<AppEventTracker> analyticsProvider;

  /**
   * Private, so instances come only from create().
   */
  private AccountFactory(
      Provider<MainScreenView> accountProvider,
      Provider<LocationProvider> sessionProvider,
      Provider<MainScreenStateController> profileProvider,
      Provider<AppPreferences> tokenProvider,
      Provider<DeviceHelper> routerProvider,
      Provider<ResourceProvider> clientProvider,
      Provider<SchedulerProvider> localeProvider,
      Provider<OrderRepository> storageProvider,
      Provider<AppEventTracker> analyticsProvider) {
    this.accountProvider = accountProvider;
    this.sessionProvider = sessionProvider;
    this.profileProvider = profileProvider;
    this.tokenProvider = tokenProvider;
    this.routerProvider = routerProvider;
    this.clientProvider = clientProvider;
    this.localeProvider = localeProvider;
    this.storageProvider = storageProvider;
    this.analyticsProvider = analyticsProvider;
  }

  public static AccountFactory create(
      Provider<MainScreenView> accountProvider,
      Provider<LocationProvider> sessionProvider,
      Provider<MainScreenStateController> profileProvider,
      Provider<AppPreferences> tokenProvider,
      Provider<DeviceHelper> routerProvider,
      Provider<ResourceProvider> clientProvider,
      Provider<SchedulerProvider> localeProvider,
      Provider<OrderRepository> storageProvider,
      Provider<AppEventTracker> analyticsProvider) {
    // No provider is called here, so nothing is built until get(), and a provider that fails only
    // fails then.
    return new AccountFactory(accountProvider, sessionProvider, profileProvider, tokenProvider, routerProvider, clientProvider, localeProvider, storageProvider, analyticsProvider);
  }

  public static TogglePresenter createInstance(
      MainScreenView account,
      LocationProvider session,
      MainScreenStateController profile,
      AppPreferences token,
      DeviceHelper router,
      ResourceProvider client,
      SchedulerProvider locale,
      OrderRepository storage,
      AppEventTracker analytics) {
    return new TogglePresenter(account, session, profile, token, router, client, locale, storage, analytics);
  }

  @Override
  public TogglePresenter get() {
    // Java evaluates arguments left to right, so the providers are queried in field order from
    // accountProvider to analyticsProvider. If one throws, the later ones are not queried and no
    // presenter is built. Whether two presenters share a dependency depends on what each provider
    // returns.
    return createInstance(accountProvider.get(), sessionProvider.get(), profileProvider.get(), tokenProvider.get(), routerProvider.get(), clientProvider.get(), localeProvider.get(), storageProvider.get(), analyticsProvider.get());
  }
}
