/*
 * Dagger factory that creates CaptchaViewModel objects from eight dependencies. create captures
 * eight providers. get() resolves each provider and hands the values to newInstance, which calls
 * the view model constructor. Callers that already hold the eight objects can call newInstance
 * directly and skip the providers. Values are matched to constructor parameters by position, so
 * the fields, create, newInstance and get must keep the same order.
 */
package captcha.screen;

import com.zennomex.presentation.auth.captcha.CaptchaViewModel;

import app.router.ResultRouter;

import auth.AuthInteractor;

import regions.RegionsInteractor;

import app.auth.AuthSettingsStore;

import app.di.AppNotificationSource;

import app.notification2.AppNotificationFactory;

import app.order.helpers.SystemActionsHelper;

import app.core3.ResourceProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CaptchaViewModelFactory implements Factory<CaptchaViewModel> {
  /**
   * Set once in the constructor and never reassigned. None is null-checked, so a null provider
   * throws only when get() calls it.
   */
  private final Provider<ResultRouter> interactorProvider;

  private final Provider<AuthInteractor> analyticsProvider;

  private final Provider<RegionsInteractor> settingsProvider;

  private final Provider<AuthSettingsStore> tokenProvider;

  private final Provider<AppNotificationSource> userProvider;

  private final Provider<AppNotificationFactory> resourcesProvider;

  private final Provider<SystemActionsHelper> routerProvider;

  private final Provider<ResourceProvider> factoryProvider;

  /**
   * Private, so instances are made only through create.
   */
  private CaptchaViewModelFactory(Provider<ResultRouter> interactorProvider,
      Provider<AuthInteractor> analyticsProvider, Provider<RegionsInteractor> settingsProvider,
      Provider<AuthSettingsStore> tokenProvider, Provider<AppNotificationSource> userProvider,
      Provider<AppNotificationFactory> resourcesProvider,
      Provider<SystemActionsHelper> routerProvider,
      Provider<ResourceProvider> factoryProvider) {

    this.interactorProvider = interactorProvider;
    this.analyticsProvider = analyticsProvider;
    this.settingsProvider = settingsProvider;
    this.tokenProvider = tokenProvider;
    this.userProvider = userProvider;
    this.resourcesProvider = resourcesProvider;
    this.routerProvider = routerProvider;
    this.factoryProvider = factoryProvider;
  }

  public static CaptchaViewModelFactory create(Provider<ResultRouter> interactorProvider,
      Provider<AuthInteractor> analyticsProvider, Provider<RegionsInteractor> settingsProvider,
      Provider<AuthSettingsStore> tokenProvider, Provider<AppNotificationSource> userProvider,
      Provider<AppNotificationFactory> resourcesProvider,
      Provider<SystemActionsHelper> routerProvider,
      Provider<ResourceProvider> factoryProvider) {

    return new CaptchaViewModelFactory(interactorProvider, analyticsProvider, settingsProvider,
        tokenProvider, userProvider, resourcesProvider, routerProvider, factoryProvider);
  }

  /**
   * Builds a fresh CaptchaViewModel on each call, with no caching. The arguments go straight to
   * the constructor in the same order.
   */
  public static CaptchaViewModel newInstance(ResultRouter interactor, AuthInteractor analytics,
      RegionsInteractor settings, AuthSettingsStore token, AppNotificationSource user,
      AppNotificationFactory resources, SystemActionsHelper router,
      ResourceProvider factory) {

    return new CaptchaViewModel(interactor, analytics, settings, token, user, resources, router, factory);
  }

  @Override
  public CaptchaViewModel get() {
    return newInstance(interactorProvider.get(), analyticsProvider.get(), settingsProvider.get(),
        tokenProvider.get(), userProvider.get(), resourcesProvider.get(), routerProvider.get(),
        factoryProvider.get());
  }
}
