/*
 * Dagger factory that assembles CodeViewModel from thirteen providers. create only stores the
 * providers. get resolves all of them on each call and passes the results to newInstance, which
 * constructs the view model. Because of that split, a CodeViewModel can be built either through
 * the dependency graph or directly from ready instances.
 */
package app.signin;

import android.app.Application;

import app.router.ResultRouter;

import app.analytics.AnalyticsEvents;

import auth.AuthInteractor;

import app.auth.AuthSettingsStore;

import app.blacklist.UserSettings;

import app.di.AppNotificationSource;

import app.notification2.AppNotificationFactory;

import app.order.helpers.SystemActionsHelper;

import app.core3.BitmapSaver;
import core.ResourceProvider;

import numberformat.ApiErrorMessages;

import regions.RegionsInteractor;

import com.zennomex.presentation.auth.code.CodeViewModel;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CodeViewModelFactory implements Factory<CodeViewModel> {
  /**
   * The thirteen providers are held in the same order as the CodeViewModel constructor arguments
   * they feed.
   */
  private final Provider<Application> application;

  /**
   * Go by the declared type, not the field name: scheduler supplies the ResultRouter,
   * authRepository the AnalyticsEvents, profileRepository the AuthInteractor and logger the
   * RegionsInteractor.
   */
  private final Provider<ResultRouter> scheduler;

  private final Provider<AnalyticsEvents> authRepository;

  private final Provider<AuthInteractor> profileRepository;

  private final Provider<RegionsInteractor> logger;

  /**
   * Likewise, preferences supplies the BitmapSaver, networkClient the AuthSettingsStore,
   * locationProvider the ApiErrorMessages and router the UserSettings.
   */
  private final Provider<BitmapSaver> preferences;

  private final Provider<AuthSettingsStore> networkClient;

  private final Provider<ApiErrorMessages> locationProvider;

  private final Provider<UserSettings> router;

  /**
   * errorHandler supplies the AppNotificationSource, navigator the AppNotificationFactory,
   * configRepository the SystemActionsHelper and sessionStore the ResourceProvider.
   */
  private final Provider<AppNotificationSource> errorHandler;

  private final Provider<AppNotificationFactory> navigator;

  private final Provider<SystemActionsHelper> configRepository;

  private final Provider<ResourceProvider> sessionStore;

  private CodeViewModelFactory(Provider<Application> application,
      Provider<ResultRouter> scheduler, Provider<AnalyticsEvents> authRepository,
      Provider<AuthInteractor> profileRepository, Provider<RegionsInteractor> logger,
      Provider<BitmapSaver> preferences, Provider<AuthSettingsStore> networkClient,
      Provider<ApiErrorMessages> locationProvider, Provider<UserSettings> router,
      Provider<AppNotificationSource> errorHandler, Provider<AppNotificationFactory> navigator,
      Provider<SystemActionsHelper> configRepository, Provider<ResourceProvider> sessionStore) {
    this.application = application;
    this.scheduler = scheduler;
    this.authRepository = authRepository;
    this.profileRepository = profileRepository;
    this.logger = logger;
    this.preferences = preferences;
    this.networkClient = networkClient;
    this.locationProvider = locationProvider;
    this.router = router;
    this.errorHandler = errorHandler;
    this.navigator = navigator;
    this.configRepository = configRepository;
    this.sessionStore = sessionStore;
  }

  /**
   * Keeps every provider unresolved, so no dependency is requested until get is called.
   */
  public static CodeViewModelFactory create(Provider<Application> application,
      Provider<ResultRouter> scheduler, Provider<AnalyticsEvents> authRepository,
      Provider<AuthInteractor> profileRepository, Provider<RegionsInteractor> logger,
      Provider<BitmapSaver> preferences, Provider<AuthSettingsStore> networkClient,
      Provider<ApiErrorMessages> locationProvider, Provider<UserSettings> router,
      Provider<AppNotificationSource> errorHandler, Provider<AppNotificationFactory> navigator,
      Provider<SystemActionsHelper> configRepository, Provider<ResourceProvider> sessionStore) {
    return new CodeViewModelFactory(application, scheduler, authRepository, profileRepository, logger, preferences, networkClient, locationProvider, router, errorHandler, navigator, configRepository, sessionStore);
  }

  /**
   * Direct construction path for callers that already hold instances; the arguments reach the
   * CodeViewModel constructor unchanged and in this exact order.
   */
  public static CodeViewModel newInstance(Application application, ResultRouter scheduler,
      AnalyticsEvents authRepository, AuthInteractor profileRepository,
      RegionsInteractor logger, BitmapSaver preferences, AuthSettingsStore networkClient,
      ApiErrorMessages locationProvider, UserSettings router,
      AppNotificationSource errorHandler, AppNotificationFactory navigator,
      SystemActionsHelper configRepository, ResourceProvider sessionStore) {
    return new CodeViewModel(application, scheduler, authRepository, profileRepository, logger, preferences, networkClient, locationProvider, router, errorHandler, navigator, configRepository, sessionStore);
  }

  @Override
  public CodeViewModel get() {
    // Resolves every provider on each call, in argument order, and builds a new CodeViewModel each
    // time.
    return newInstance(application.get(), scheduler.get(), authRepository.get(), profileRepository.get(), logger.get(), preferences.get(), networkClient.get(), locationProvider.get(), router.get(), errorHandler.get(), navigator.get(), configRepository.get(), sessionStore.get());
  }
}
