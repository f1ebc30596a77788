/*
 * Dagger-style factory: create stores three providers, and each get takes one value from every
 * provider and passes them, in order, through the static newInstance to the
 * DriverSearchProgressBarController constructor.
 */
package app.bratenor;

import app.order.domain.OrderRepository;

import app.settings.AppPreferences;

import app.configuration.CitySettingsInteractor;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Builds a DriverSearchProgressBarController from providers for the order service, preferences
 * and city settings, calling all three on every get, so the controller is not cached here.
 */
public final class ServiceFactory implements Factory<DriverSearchProgressBarController> {
  private final Provider<OrderRepository> firstProvider;

  private final Provider<AppPreferences> secondProvider;

  private final Provider<CitySettingsInteractor> thirdProvider;

  private ServiceFactory(Provider<OrderRepository> firstProvider,
      Provider<AppPreferences> secondProvider, Provider<CitySettingsInteractor> thirdProvider) {

    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
  }

  public static ServiceFactory create(Provider<OrderRepository> firstProvider,
      Provider<AppPreferences> secondProvider, Provider<CitySettingsInteractor> thirdProvider) {

    return new ServiceFactory(firstProvider, secondProvider, thirdProvider);
  }

  /**
   * Builds from values already at hand, with no providers involved; get also goes through it, so a
   * change to the controller's constructor arguments needs editing only here.
   */
  public static DriverSearchProgressBarController newInstance(OrderRepository firstParam,
      AppPreferences secondParam, CitySettingsInteractor thirdParam) {

    return new DriverSearchProgressBarController(firstParam, secondParam, thirdParam);
  }

  @Override
  public DriverSearchProgressBarController get() {

    // Arguments are evaluated left to right, so the OrderRepository, preferences and city settings
    // providers are called in that order, once each per get.
    return newInstance(firstProvider.get(), secondProvider.get(), thirdProvider.get());
  }
}
