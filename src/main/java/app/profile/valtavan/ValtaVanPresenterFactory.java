/*
 * Builds ChangeUserFieldPresenterImpl objects for Dagger. The factory keeps one Provider per
 * presenter dependency, and each get() call asks all eight providers for a value and passes them
 * to newInstance, which calls the presenter constructor, so every get() returns a new presenter.
 * The constructor is private, so create is the only way to obtain the factory, while newInstance
 * can be called directly when the dependencies are already at hand.
 */
package app.profile.valtavan;

import com.zennomex.presentation.profile.valtavan.presenter.ChangeUserFieldPresenterImpl;

import app.core3.ResourceProvider;
import app.core3.SchedulerProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

import app.router.ResultRouter;
import app.blacklist.UserSettings;
import app.order.helpers.SystemActionsHelper;
import app.factory2.ClientPrefs;
import app.notifications2.NotificationSettings;
import app.analytics.AnalyticsEvents;

public final class ChangeUserFieldPresenterFactory implements Factory<ChangeUserFieldPresenterImpl> {
  /**
   * The providers are only stored until get() runs, so their values are looked up once per call
   * and not when the factory is created.
   */
  private final Provider<ResultRouter> resultRouterProvider;
  private final Provider<UserSettings> userSettingsProvider;
  private final Provider<ResourceProvider> resourceIdsProvider;
  private final Provider<SystemActionsHelper> systemActionsHelperProvider;
  private final Provider<SchedulerProvider> schedulerProvider;
  private final Provider<ClientPrefs> clientPrefsProvider;
  private final Provider<NotificationSettings> notificationSettingsProvider;
  private final Provider<AnalyticsEvents> analyticsEventsProvider;

  private ChangeUserFieldPresenterFactory(Provider<ResultRouter> resultRouterProvider,
      Provider<UserSettings> userSettingsProvider,
      Provider<ResourceProvider> resourceIdsProvider,
      Provider<SystemActionsHelper> systemActionsHelperProvider,
      Provider<SchedulerProvider> schedulerProvider, Provider<ClientPrefs> clientPrefsProvider,
      Provider<NotificationSettings> notificationSettingsProvider,
      Provider<AnalyticsEvents> analyticsEventsProvider) {
    this.resultRouterProvider = resultRouterProvider;
    this.userSettingsProvider = userSettingsProvider;
    this.resourceIdsProvider = resourceIdsProvider;
    this.systemActionsHelperProvider = systemActionsHelperProvider;
    this.schedulerProvider = schedulerProvider;
    this.clientPrefsProvider = clientPrefsProvider;
    this.notificationSettingsProvider = notificationSettingsProvider;
    this.analyticsEventsProvider = analyticsEventsProvider;
  }

  @Override
  public ChangeUserFieldPresenterImpl get() {
    // The providers are called in the order newInstance declares its parameters; keep the two
    // lists aligned when adding or removing a dependency.
    return newInstance(resultRouterProvider.get(), userSettingsProvider.get(), resourceIdsProvider.get(), systemActionsHelperProvider.get(), schedulerProvider.get(), clientPrefsProvider.get(), notificationSettingsProvider.get(), analyticsEventsProvider.get());
  }

  /**
   * Static entry point used to build the factory; it does not check its arguments, so a null
   * provider fails only later, when get() calls it.
   */
  public static ChangeUserFieldPresenterFactory create(
      Provider<ResultRouter> resultRouterProvider, Provider<UserSettings> userSettingsProvider,
      Provider<ResourceProvider> resourceIdsProvider,
      Provider<SystemActionsHelper> systemActionsHelperProvider,
      Provider<SchedulerProvider> schedulerProvider, Provider<ClientPrefs> clientPrefsProvider,
      Provider<NotificationSettings> notificationSettingsProvider,
      Provider<AnalyticsEvents> analyticsEventsProvider) {
    return new ChangeUserFieldPresenterFactory(resultRouterProvider, userSettingsProvider, resourceIdsProvider, systemActionsHelperProvider, schedulerProvider, clientPrefsProvider, notificationSettingsProvider, analyticsEventsProvider);
  }

  /**
   * Takes plain objects instead of providers, so it can be used without Dagger, for example in a
   * test, and forwards them unchanged and in order to the presenter constructor.
   */
  public static ChangeUserFieldPresenterImpl newInstance(ResultRouter resultRouter,
      UserSettings userSettings, ResourceProvider resourceProvider,
      SystemActionsHelper systemActionsHelper, SchedulerProvider schedulerProvider,
      ClientPrefs clientPrefs, NotificationSettings notificationSettings,
      AnalyticsEvents analyticsEvents) {
    return new ChangeUserFieldPresenterImpl(resultRouter, userSettings, resourceProvider, systemActionsHelper, schedulerProvider, clientPrefs, notificationSettings, analyticsEvents);
  }
}
