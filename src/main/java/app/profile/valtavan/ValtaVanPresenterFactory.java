package app.profile.valtavan;

import com.zennomex.presentation.profile.valtavan.presenter.ValtaVanPresenterImpl;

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

/**
 * Builds a ValtaVanPresenterImpl from eight providers, and every get() call makes a new
 * presenter.
 */
public final class ValtaVanPresenterFactory implements Factory<ValtaVanPresenterImpl> {
  private final Provider<ResultRouter> resultRouterProvider;
  private final Provider<UserSettings> userSettingsProvider;
  private final Provider<ResourceProvider> resourceIdsProvider;
  private final Provider<SystemActionsHelper> systemActionsHelperProvider;
  private final Provider<SchedulerProvider> schedulerProvider;
  private final Provider<ClientPrefs> clientPrefsProvider;
  private final Provider<NotificationSettings> notificationSettingsProvider;
  private final Provider<AnalyticsEvents> analyticsEventsProvider;

  /**
   * Private, so instances come only from create, which stores the providers as given.
   */
  private ValtaVanPresenterFactory(Provider<ResultRouter> resultRouterProvider,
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
  public ValtaVanPresenterImpl get() {
    // Each provider is asked for a value on every call. The values are passed by position, so this
    // order must match both newInstance and the presenter constructor.
    return newInstance(resultRouterProvider.get(), userSettingsProvider.get(), resourceIdsProvider.get(), systemActionsHelperProvider.get(), schedulerProvider.get(), clientPrefsProvider.get(), notificationSettingsProvider.get(), analyticsEventsProvider.get());
  }

  public static ValtaVanPresenterFactory create(
      Provider<ResultRouter> resultRouterProvider, Provider<UserSettings> userSettingsProvider,
      Provider<ResourceProvider> resourceIdsProvider,
      Provider<SystemActionsHelper> systemActionsHelperProvider,
      Provider<SchedulerProvider> schedulerProvider, Provider<ClientPrefs> clientPrefsProvider,
      Provider<NotificationSettings> notificationSettingsProvider,
      Provider<AnalyticsEvents> analyticsEventsProvider) {
    return new ValtaVanPresenterFactory(resultRouterProvider, userSettingsProvider, resourceIdsProvider, systemActionsHelperProvider, schedulerProvider, clientPrefsProvider, notificationSettingsProvider, analyticsEventsProvider);
  }

  /**
   * Builds the presenter from ready values with no providers involved. The parameters map one to
   * one onto the ValtaVanPresenterImpl constructor in the same order, so reordering either
   * side silently swaps values.
   */
  public static ValtaVanPresenterImpl newInstance(ResultRouter resultRouter,
      UserSettings userSettings, ResourceProvider resourceProvider,
      SystemActionsHelper systemActionsHelper, SchedulerProvider schedulerProvider,
      ClientPrefs clientPrefs, NotificationSettings notificationSettings,
      AnalyticsEvents analyticsEvents) {
    return new ValtaVanPresenterImpl(resultRouter, userSettings, resourceProvider, systemActionsHelper, schedulerProvider, clientPrefs, notificationSettings, analyticsEvents);
  }
}
