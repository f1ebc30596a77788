package app.captcha.injection;

import app.core.resources.ResourceProvider;

import c00.d_2;
import c00.i_2;

import com.zennomex.presentation.auth.captcha.CaptchaViewModel;

import app.navigation.ResultRouter;

import auth.AuthInteractor;
import app.auth.AuthSettingsStore;
import tgf.feature.inappnotification.AppNotificationController;
import app.inappnotification.factory.AppNotificationFactory;
import app.helpers.DeviceHelper;

/**
 * Builds a new CaptchaViewModel on each get(). The factory holds only providers and never a view
 * model.
 */
public final class CaptchaViewModelFactory implements d_2<CaptchaViewModel> {
  private final i_2<ResultRouter> sessionProvider;

  private final i_2<AuthInteractor> userRepositoryProvider;

  private final i_2<AuthSettingsStore> paymentsProvider;

  private final i_2<AppNotificationController> notificationProvider;

  private final i_2<AppNotificationFactory> analyticsProvider;

  private final i_2<DeviceHelper> routerProvider;

  private final i_2<ResourceProvider> settingsProvider;

  private CaptchaViewModelFactory(i_2<ResultRouter> sessionProvider,
      i_2<AuthInteractor> userRepositoryProvider,
      i_2<AuthSettingsStore> paymentsProvider,
      i_2<AppNotificationController> notificationProvider,
      i_2<AppNotificationFactory> analyticsProvider,
      i_2<DeviceHelper> routerProvider,
      i_2<ResourceProvider> settingsProvider) {
    this.sessionProvider = sessionProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.paymentsProvider = paymentsProvider;
    this.notificationProvider = notificationProvider;
    this.analyticsProvider = analyticsProvider;
    this.routerProvider = routerProvider;
    this.settingsProvider = settingsProvider;
  }

  public static CaptchaViewModelFactory create(
      i_2<ResultRouter> sessionProvider,
      i_2<AuthInteractor> userRepositoryProvider,
      i_2<AuthSettingsStore> paymentsProvider,
      i_2<AppNotificationController> notificationProvider,
      i_2<AppNotificationFactory> analyticsProvider,
      i_2<DeviceHelper> routerProvider,
      i_2<ResourceProvider> settingsProvider) {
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
    // Providers are queried left to right. If one throws, no view model is built and later
    // providers are not asked.
    return newInstance(sessionProvider.get(), userRepositoryProvider.get(), paymentsProvider.get(), notificationProvider.get(), analyticsProvider.get(), routerProvider.get(), settingsProvider.get());
  }
}
