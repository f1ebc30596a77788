/*
 * Dagger factory for ProfilePresenterImpl, which takes nine collaborators: user settings, system
 * actions, resources, an external link opener, device utilities, a result router, notification
 * settings, an async action and city settings. create stores nine providers, get resolves all of
 * them, and newInstance passes the values to the presenter constructor in one fixed order.
 */
package app.order.screen;

import app.configuration.CitySettingsInteractor;
import app.blacklist.UserSettings;
import app.core3.DeviceUtils;
import app.core3.ExternalLinkOpener;
import app.core3.ResourceProvider;
import app.notifications2.NotificationSettings;
import app.order.helpers.SystemActionsHelper;
import app.router.ResultRouter;
import app.task.AsyncAction;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OrderPresenterFactory implements Factory<ProfilePresenterImpl> {
  /**
   * None of the nine providers is called before get, so building the factory creates no
   * dependency.
   */
  private final Provider<UserSettings> userSettings;

  private final Provider<SystemActionsHelper> systemActionsHelper;

  private final Provider<ResourceProvider> resourceProvider;

  private final Provider<ExternalLinkOpener> externalLinkOpener;

  private final Provider<DeviceUtils> deviceUtils;

  private final Provider<ResultRouter> router;

  private final Provider<NotificationSettings> notificationSettings;

  private final Provider<AsyncAction> asyncAction;

  private final Provider<CitySettingsInteractor> citySettingsInteractor;

  private OrderPresenterFactory(Provider<UserSettings> userSettings,
      Provider<SystemActionsHelper> systemActionsHelper,
      Provider<ResourceProvider> resourceProvider,
      Provider<ExternalLinkOpener> externalLinkOpener, Provider<DeviceUtils> deviceUtils,
      Provider<ResultRouter> router, Provider<NotificationSettings> notificationSettings,
      Provider<AsyncAction> asyncAction,
      Provider<CitySettingsInteractor> citySettingsInteractor) {
    this.userSettings = userSettings;
    this.systemActionsHelper = systemActionsHelper;
    this.resourceProvider = resourceProvider;
    this.externalLinkOpener = externalLinkOpener;
    this.deviceUtils = deviceUtils;
    this.router = router;
    this.notificationSettings = notificationSettings;
    this.asyncAction = asyncAction;
    this.citySettingsInteractor = citySettingsInteractor;
  }

  @Override
  public ProfilePresenterImpl get() {
    // Every call resolves all nine providers in field order and builds a fresh presenter. A
    // provider that throws stops the chain before the presenter exists, and the later providers
    // are never called.
    return newInstance(userSettings.get(), systemActionsHelper.get(), resourceProvider.get(), externalLinkOpener.get(), deviceUtils.get(), router.get(), notificationSettings.get(), asyncAction.get(), citySettingsInteractor.get());
  }

  /**
   * Provider type arguments are invariant and the nine here all differ, so passing two providers
   * in swapped positions fails to compile.
   */
  public static OrderPresenterFactory create(Provider<UserSettings> userSettings,
      Provider<SystemActionsHelper> systemActionsHelper,
      Provider<ResourceProvider> resourceProvider,
      Provider<ExternalLinkOpener> externalLinkOpener, Provider<DeviceUtils> deviceUtils,
      Provider<ResultRouter> router, Provider<NotificationSettings> notificationSettings,
      Provider<AsyncAction> asyncAction,
      Provider<CitySettingsInteractor> citySettingsInteractor) {
    return new OrderPresenterFactory(userSettings, systemActionsHelper, resourceProvider, externalLinkOpener, deviceUtils, router, notificationSettings, asyncAction, citySettingsInteractor);
  }

  public static ProfilePresenterImpl newInstance(UserSettings userSettings,
      SystemActionsHelper systemActionsHelper, ResourceProvider resourceProvider,
      ExternalLinkOpener externalLinkOpener, DeviceUtils deviceUtils, ResultRouter router,
      NotificationSettings notificationSettings, AsyncAction asyncAction,
      CitySettingsInteractor citySettingsInteractor) {
    // get reaches the presenter constructor only through this method, with the arguments in the
    // order listed here.
    return new ProfilePresenterImpl(userSettings, systemActionsHelper, resourceProvider, externalLinkOpener, deviceUtils, router, notificationSettings, asyncAction, citySettingsInteractor);
  }
}
