/*
 * Dagger factory for ProfileScreen, whose constructor takes nine dependencies covering tariffs,
 * options, city and cross-city settings, payments, truck settings, active orders, promos and
 * logging. create records one supplier per dependency. Each get() queries all nine suppliers in
 * constructor order and builds a new ProfileScreen through newInstance. The field names differ
 * from the types they hold, so match each field to its slot by type.
 */
package app.profile;

import dagger.internal.Factory;
import dagger.internal.Provider;

import logging.Logger;

import app.configuration.CitySettingsInteractor;
import app.configuration.CrossCitySettingsInteractor;
import app.configuration.TruckSettingsInteractor;
import activeorders.ActiveOrdersRepository;
import app.payment.interactor.PaymentsInteractor;
import promo.interactor.PromoInteractor;
import tariffs2.TariffsInteractor;
import app.options.interactor.OptionsInteractor;

public final class ProfileScreenFactory implements Factory<ProfileScreen> {
  /**
   * Supplies the TariffsInteractor, argument one.
   */
  private final Provider<TariffsInteractor> configProvider;
  /**
   * Supplies the OptionsInteractor, argument two.
   */
  private final Provider<OptionsInteractor> sessionProvider;
  /**
   * Supplies the CitySettingsInteractor, argument three.
   */
  private final Provider<CitySettingsInteractor> balanceProvider;
  /**
   * Supplies the CrossCitySettingsInteractor, argument four.
   */
  private final Provider<CrossCitySettingsInteractor> paymentProvider;
  /**
   * Supplies the PaymentsInteractor, argument five.
   */
  private final Provider<PaymentsInteractor> routeProvider;
  /**
   * Supplies the TruckSettingsInteractor, argument six.
   */
  private final Provider<TruckSettingsInteractor> locationProvider;
  /**
   * Supplies the ActiveOrdersRepository, argument seven.
   */
  private final Provider<ActiveOrdersRepository> orderProvider;
  /**
   * Supplies the PromoInteractor, argument eight.
   */
  private final Provider<PromoInteractor> tariffProvider;
  /**
   * Supplies the Logger, argument nine.
   */
  private final Provider<Logger> profileProvider;

  private ProfileScreenFactory(Provider<TariffsInteractor> tariffsInteractorProvider, Provider<OptionsInteractor> optionsInteractorProvider,
      Provider<CitySettingsInteractor> citySettingsInteractorProvider, Provider<CrossCitySettingsInteractor> crossCitySettingsInteractorProvider,
      Provider<PaymentsInteractor> paymentsInteractorProvider, Provider<TruckSettingsInteractor> truckSettingsInteractorProvider,
      Provider<ActiveOrdersRepository> activeOrdersRepositoryProvider, Provider<PromoInteractor> promoInteractorProvider, Provider<Logger> loggerProvider) {
    this.configProvider = tariffsInteractorProvider;
    this.sessionProvider = optionsInteractorProvider;
    this.balanceProvider = citySettingsInteractorProvider;
    this.paymentProvider = crossCitySettingsInteractorProvider;
    this.routeProvider = paymentsInteractorProvider;
    this.locationProvider = truckSettingsInteractorProvider;
    this.orderProvider = activeOrdersRepositoryProvider;
    this.tariffProvider = promoInteractorProvider;
    this.profileProvider = loggerProvider;
  }

  public static ProfileScreenFactory create(Provider<TariffsInteractor> tariffsInteractorProvider, Provider<OptionsInteractor> optionsInteractorProvider,
      Provider<CitySettingsInteractor> citySettingsInteractorProvider, Provider<CrossCitySettingsInteractor> crossCitySettingsInteractorProvider,
      Provider<PaymentsInteractor> paymentsInteractorProvider, Provider<TruckSettingsInteractor> truckSettingsInteractorProvider,
      Provider<ActiveOrdersRepository> activeOrdersRepositoryProvider, Provider<PromoInteractor> promoInteractorProvider, Provider<Logger> loggerProvider) {
    return new ProfileScreenFactory(tariffsInteractorProvider, optionsInteractorProvider, citySettingsInteractorProvider, crossCitySettingsInteractorProvider, paymentsInteractorProvider, truckSettingsInteractorProvider, activeOrdersRepositoryProvider, promoInteractorProvider, loggerProvider);
  }

  /**
   * Lets a caller that already holds all nine values build a screen without suppliers; the
   * parameter order matches the ProfileScreen constructor.
   */
  public static ProfileScreen newInstance(TariffsInteractor tariffsInteractor, OptionsInteractor optionsInteractor, CitySettingsInteractor citySettingsInteractor, CrossCitySettingsInteractor crossCitySettingsInteractor, PaymentsInteractor paymentsInteractor, TruckSettingsInteractor truckSettingsInteractor, ActiveOrdersRepository activeOrdersRepository, PromoInteractor promoInteractor, Logger logger) {
    return new ProfileScreen(tariffsInteractor, optionsInteractor, citySettingsInteractor, crossCitySettingsInteractor, paymentsInteractor, truckSettingsInteractor, activeOrdersRepository, promoInteractor, logger);
  }

  @Override
  public ProfileScreen get() {
    // Arguments are evaluated left to right, so configProvider is queried first and
    // profileProvider last; an exception from any supplier ends the call before the later ones run
    // and before a screen is built.
    return newInstance(this.configProvider.get(), this.sessionProvider.get(), this.balanceProvider.get(), this.paymentProvider.get(), this.routeProvider.get(), this.locationProvider.get(), this.orderProvider.get(), this.tariffProvider.get(), this.profileProvider.get());
  }
}
