/*
 * Supplies LoyaltyLevelPageViewModel instances to Dagger from five providers. create wraps the
 * providers in a factory, and get() resolves each one and passes the values in order to
 * newInstance, which calls the view model constructor. Each get() call therefore yields a new view
 * model.
 */
package app.loyalty.di;

import app.configuration.CitySettingsInteractor;
import app.core.resources.ResourceProvider;
import app.inappnotification.factory.AppNotificationFactory;

import dagger.internal.Factory;
import dagger.internal.Provider;

import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.levelpage.viewmodel.LoyaltyLevelPageViewModel;

import tgf.feature.inappnotification.AppNotificationController;

import text.format.ApiErrorMessages;

/**
 * Holds only providers and no built instance, so nothing is created until get() runs.
 */
public final class LoyaltyLevelPageViewModelFactory implements Factory<LoyaltyLevelPageViewModel> {
  private final Provider<CitySettingsInteractor> useCaseProvider;

  private final Provider<ApiErrorMessages> mapperProvider;

  private final Provider<AppNotificationController> notificationControllerProvider;

  private final Provider<AppNotificationFactory> analyticsProvider;

  private final Provider<ResourceProvider> navigatorProvider;

  /**
   * Private, so instances come only through create; it stores the five providers by position.
   */
  private LoyaltyLevelPageViewModelFactory(
      Provider<CitySettingsInteractor> useCaseProvider, 
      Provider<ApiErrorMessages> mapperProvider, 
      Provider<AppNotificationController> notificationControllerProvider, 
      Provider<AppNotificationFactory> analyticsProvider, 
      Provider<ResourceProvider> navigatorProvider) {
    this.useCaseProvider = useCaseProvider;
    this.mapperProvider = mapperProvider;
    this.notificationControllerProvider = notificationControllerProvider;
    this.analyticsProvider = analyticsProvider;
    this.navigatorProvider = navigatorProvider;
  }

  @Override
  public LoyaltyLevelPageViewModel get() {
    // Providers are resolved in field order on every call. The five types are distinct, so a
    // reordered argument fails to compile, and an exception from one provider skips those after
    // it.
    return newInstance(useCaseProvider.get(), mapperProvider.get(), notificationControllerProvider.get(), analyticsProvider.get(), navigatorProvider.get());
  }

  public static LoyaltyLevelPageViewModelFactory create(
      Provider<CitySettingsInteractor> useCaseProvider, 
      Provider<ApiErrorMessages> mapperProvider, 
      Provider<AppNotificationController> notificationControllerProvider, 
      Provider<AppNotificationFactory> analyticsProvider, 
      Provider<ResourceProvider> navigatorProvider) {
    return new LoyaltyLevelPageViewModelFactory(useCaseProvider, mapperProvider, notificationControllerProvider, analyticsProvider, navigatorProvider);
  }

  /**
   * Usable with values that are already resolved; it forwards them unchanged, including nulls, to
   * the constructor.
   */
  public static LoyaltyLevelPageViewModel newInstance(CitySettingsInteractor useCase, ApiErrorMessages mapper, AppNotificationController notificationController, AppNotificationFactory analytics, ResourceProvider navigator) {
    return new LoyaltyLevelPageViewModel(useCase, mapper, notificationController, analytics, navigator);
  }
}
