/*
 * Builds CodeViewModel instances for Dagger from fourteen dependency providers. create stores the
 * providers in a factory. Each get() then asks every provider for a value in field order and hands
 * the values to newInstance, which calls the view model constructor. newInstance can also be
 * called directly with values that are already resolved, without any provider. All fourteen
 * parameter types are distinct, so a misordered argument across get(), create, newInstance and the
 * constructor fails to compile rather than silently swapping dependencies.
 */
package app.auth.di;

import android.app.Application;

import app.analytics.AppEventTracker;
import app.client2.ProfileSettings;
import app.core3.BitmapSaver;
import app.core.resources.ResourceProvider;
import app.feature.toggle.FeatureToggleStore;
import app.helpers.DeviceHelper;
import app.inappnotification.factory.AppNotificationFactory;
import app.navigation.ResultRouter;

import auth.AuthInteractor;

import analytics.AnalyticsService;

import dagger.internal.Factory;
import dagger.internal.Provider;

import com.zennomex.presentation.auth.code.CodeViewModel;

import text.format.ApiErrorMessages;

import tgf.feature.inappnotification.AppNotificationController;

import app.auth.AuthSettingsStore;

/**
 * Implements Dagger's Factory, so the graph calls get() whenever a CodeViewModel is requested; no
 * built instance is cached here.
 */
public final class CodeViewModelFactory implements Factory<CodeViewModel> {
  /**
   * Providers are kept unresolved, so building the factory creates no dependency; values are
   * fetched only inside get().
   */
  private final Provider<Application> applicationProvider;

  private final Provider<ResultRouter> routerProvider;

  private final Provider<AppEventTracker> preferencesProvider;

  private final Provider<AuthInteractor> authRepositoryProvider;

  private final Provider<BitmapSaver> phoneFormatterProvider;

  private final Provider<AuthSettingsStore> smsCodeProvider;

  private final Provider<ApiErrorMessages> mapperProvider;

  private final Provider<ProfileSettings> resourceProvider;

  private final Provider<FeatureToggleStore> timerProvider;

  private final Provider<AnalyticsService> analyticsProvider;

  private final Provider<AppNotificationController> notificationControllerProvider;

  private final Provider<AppNotificationFactory> errorHandlerProvider;

  private final Provider<DeviceHelper> navigatorProvider;

  private final Provider<ResourceProvider> schedulersProvider;

  /**
   * Private, so instances come only through create; it stores each provider under the field of the
   * same position and does nothing else.
   */
  private CodeViewModelFactory(
      Provider<Application> applicationProvider, 
      Provider<ResultRouter> routerProvider, 
      Provider<AppEventTracker> preferencesProvider, 
      Provider<AuthInteractor> authRepositoryProvider, 
      Provider<BitmapSaver> phoneFormatterProvider, 
      Provider<AuthSettingsStore> smsCodeProvider, 
      Provider<ApiErrorMessages> mapperProvider, 
      Provider<ProfileSettings> resourceProvider, 
      Provider<FeatureToggleStore> timerProvider, 
      Provider<AnalyticsService> analyticsProvider, 
      Provider<AppNotificationController> notificationControllerProvider, 
      Provider<AppNotificationFactory> errorHandlerProvider, 
      Provider<DeviceHelper> navigatorProvider, 
      Provider<ResourceProvider> schedulersProvider) {
    this.applicationProvider = applicationProvider;
    this.routerProvider = routerProvider;
    this.preferencesProvider = preferencesProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.phoneFormatterProvider = phoneFormatterProvider;
    this.smsCodeProvider = smsCodeProvider;
    this.mapperProvider = mapperProvider;
    this.resourceProvider = resourceProvider;
    this.timerProvider = timerProvider;
    this.analyticsProvider = analyticsProvider;
    this.notificationControllerProvider = notificationControllerProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.navigatorProvider = navigatorProvider;
    this.schedulersProvider = schedulersProvider;
  }

  /**
   * Resolves all fourteen providers on every call, so each call constructs a new CodeViewModel.
   * Whether the dependencies themselves are fresh or shared depends on how each provider is bound.
   * An exception from any provider stops the work before the constructor runs, and providers later
   * in the list are not resolved.
   */
  @Override
  public CodeViewModel get() {
    return newInstance(applicationProvider.get(), routerProvider.get(), preferencesProvider.get(), authRepositoryProvider.get(), phoneFormatterProvider.get(), smsCodeProvider.get(), mapperProvider.get(), resourceProvider.get(), timerProvider.get(), analyticsProvider.get(), notificationControllerProvider.get(), errorHandlerProvider.get(), navigatorProvider.get(), schedulersProvider.get());
  }

  /**
   * Static entry point for building the factory. It does no checking, so a null provider is stored
   * and fails only when get() dereferences it.
   */
  public static CodeViewModelFactory create(
      Provider<Application> applicationProvider, 
      Provider<ResultRouter> routerProvider, 
      Provider<AppEventTracker> preferencesProvider, 
      Provider<AuthInteractor> authRepositoryProvider, 
      Provider<BitmapSaver> phoneFormatterProvider, 
      Provider<AuthSettingsStore> smsCodeProvider, 
      Provider<ApiErrorMessages> mapperProvider, 
      Provider<ProfileSettings> resourceProvider, 
      Provider<FeatureToggleStore> timerProvider, 
      Provider<AnalyticsService> analyticsProvider, 
      Provider<AppNotificationController> notificationControllerProvider, 
      Provider<AppNotificationFactory> errorHandlerProvider, 
      Provider<DeviceHelper> navigatorProvider, 
      Provider<ResourceProvider> schedulersProvider) {
    return new CodeViewModelFactory(applicationProvider, routerProvider, preferencesProvider, authRepositoryProvider, phoneFormatterProvider, smsCodeProvider, mapperProvider, resourceProvider, timerProvider, analyticsProvider, notificationControllerProvider, errorHandlerProvider, navigatorProvider, schedulersProvider);
  }

  /**
   * Forwards the resolved values unchanged, in the same order and including any nulls, to the
   * CodeViewModel constructor.
   */
  public static CodeViewModel newInstance(Application application, ResultRouter router, AppEventTracker preferences, AuthInteractor authRepository, BitmapSaver phoneFormatter, AuthSettingsStore smsCode, ApiErrorMessages mapper, ProfileSettings profileSettings, FeatureToggleStore timer, AnalyticsService analytics, AppNotificationController notificationController, AppNotificationFactory errorHandler, DeviceHelper navigator, ResourceProvider schedulers) {
    return new CodeViewModel(application, router, preferences, authRepository, phoneFormatter, smsCode, mapper, profileSettings, timer, analytics, notificationController, errorHandler, navigator, schedulers);
  }
}
