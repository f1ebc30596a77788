/*
 * Builds a CarsController from five dependencies. create() keeps one Provider for each, and every
 * get() pulls a value from all five and passes them to newInstance(), which calls the constructor
 * in the same positional order. Callers that already hold the five values can call newInstance()
 * directly and skip the providers.
 */
package app.coupon.factory;

import app.core3.ResourceProvider;
import app.errorlogging.ErrorLogger;
import tariffs2.TariffsInteractor;

import app.configuration.AppConfigurationInteractor;
import app.configuration.CrossCitySettingsInteractor;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CouponPresenterImplFactory implements Factory<CarsController> {
  /**
   * Supplies the TariffsInteractor, the first constructor argument.
   */
  private final Provider<TariffsInteractor> repositoryProvider;

  private final Provider<CrossCitySettingsInteractor> priceProvider;

  /**
   * Supplies the ErrorLogger, the third constructor argument.
   */
  private final Provider<ErrorLogger> resourceProviderRef;

  private final Provider<AppConfigurationInteractor> analyticsProvider;

  private final Provider<ResourceProvider> apiProvider;

  private CouponPresenterImplFactory(Provider<TariffsInteractor> repositoryProvider,
      Provider<CrossCitySettingsInteractor> priceProvider, Provider<ErrorLogger> resourceProviderRef,
      Provider<AppConfigurationInteractor> analyticsProvider, Provider<ResourceProvider> apiProvider) {
    this.repositoryProvider = repositoryProvider;
    this.priceProvider = priceProvider;
    this.resourceProviderRef = resourceProviderRef;
    this.analyticsProvider = analyticsProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public CarsController get() {
    // Arguments are bound by position, and all five types differ, so a reordered call fails to
    // compile instead of wiring the wrong object. Whether each call gets a new dependency depends
    // on how its Provider is bound.
    return newInstance(repositoryProvider.get(), priceProvider.get(), resourceProviderRef.get(), analyticsProvider.get(), apiProvider.get());
  }

  public static CouponPresenterImplFactory create(Provider<TariffsInteractor> repositoryProvider,
      Provider<CrossCitySettingsInteractor> priceProvider,
      Provider<ErrorLogger> resourceProviderRef,
      Provider<AppConfigurationInteractor> analyticsProvider, Provider<ResourceProvider> apiProvider) {
    return new CouponPresenterImplFactory(repositoryProvider, priceProvider, resourceProviderRef, analyticsProvider, apiProvider);
  }

  /**
   * Nothing is checked here, so a null reaches the CarsController constructor unchanged.
   */
  public static CarsController newInstance(TariffsInteractor repositoryProvider,
      CrossCitySettingsInteractor priceProvider, ErrorLogger resourceProviderRef,
      AppConfigurationInteractor analyticsProvider, ResourceProvider apiProvider) {
    return new CarsController(repositoryProvider, priceProvider, resourceProviderRef, analyticsProvider, apiProvider);
  }
}
