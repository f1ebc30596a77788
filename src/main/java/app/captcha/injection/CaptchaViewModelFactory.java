/*
 * Builds CaptchaViewModel objects from seven dependencies. create stores one provider per
 * dependency, and get() reads each provider once and passes the values to newInstance, which calls
 * the CaptchaViewModel constructor. The factory holds only its seven final provider references, so
 * repeated get() calls each return a new view model. Callers that already hold the seven values
 * can call newInstance directly.
 */
package app.captcha.injection;

import app.core.resources.ResourceProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

import com.zennomex.presentation.auth.captcha.CaptchaViewModel;

import app.navigation.ResultRouter;

import auth.AuthInteractor;
import app.auth.AuthSettingsStore;
import tgf.feature.inappnotification.AppNotificationController;
import app.inappnotification.factory.AppNotificationFactory;
import app.helpers.DeviceHelper;

public final class CaptchaViewModelFactory implements Factory<CaptchaViewModel> {
  private final Provider<ResultRouter> sessionProvider;

  private final Provider<AuthInteractor> userRepositoryProvider;

  private final Provider<AuthSettingsStore> paymentsProvider;

  private final Provider<AppNotificationController> notificationProvider;

  private final Provider<AppNotificationFactory> analyticsProvider;

  private final Provider<DeviceHelper> routerProvider;

  private final Provider<ResourceProvider> settingsProvider;

  /**
   * Private, so create is the only way to build a factory; references are kept as given with no
   * null check, so a null provider surfaces only when get() dereferences it.
   */
  private CaptchaViewModelFactory(Provider<ResultRouter> sessionProvider,
      Provider<AuthInteractor> userRepositoryProvider,
      Provider<AuthSettingsStore> paymentsProvider,
      Provider<AppNotificationController> notificationProvider,
      Provider<AppNotificationFactory> analyticsProvider,
      Provider<DeviceHelper> routerProvider,
      Provider<ResourceProvider> settingsProvider) {
    this.sessionProvider = sessionProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.paymentsProvider = paymentsProvider;
    this.notificationProvider = notificationProvider;
    this.analyticsProvider = analyticsProvider;
    this.routerProvider = routerProvider;
    this.settingsProvider = settingsProvider;
  }

  /**
   * Only stores the providers and reads none of them, so no dependency is created until get()
   * runs.
   */
  public static CaptchaViewModelFactory create(
      Provider<ResultRouter> sessionProvider,
      Provider<AuthInteractor> userRepositoryProvider,
      Provider<AuthSettingsStore> paymentsProvider,
      Provider<AppNotificationController> notificationProvider,
      Provider<AppNotificationFactory> analyticsProvider,
      Provider<DeviceHelper> routerProvider,
      Provider<ResourceProvider> settingsProvider) {
    return new CaptchaViewModelFactory(sessionProvider, userRepositoryProvider, paymentsProvider, notificationProvider, analyticsProvider, routerProvider, settingsProvider);
  }

  /**
   * Arguments map by position to the CaptchaViewModel constructor: ResultRouter, AuthInteractor,
   * AuthSettingsStore, AppNotificationController, AppNotificationFactory, DeviceHelper,
   * ResourceProvider.
   */
  public static CaptchaViewModel newInstance(ResultRouter session, AuthInteractor userRepository, AuthSettingsStore payments, AppNotificationController notification, AppNotificationFactory analytics, DeviceHelper router, ResourceProvider settings) {
    return new CaptchaViewModel(session, userRepository, payments, notification, analytics, router, settings);
  }

  @Override
  public CaptchaViewModel get() {
    // Providers are read left to right in constructor order, sessionProvider first and
    // settingsProvider last; if one throws, the later ones are not read and no view model is
    // built.
    return newInstance(sessionProvider.get(), userRepositoryProvider.get(), paymentsProvider.get(), notificationProvider.get(), analyticsProvider.get(), routerProvider.get(), settingsProvider.get());
  }
}
