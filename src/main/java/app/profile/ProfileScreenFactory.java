package app.profile;

import c00.d_2;
import c00.i_2;

import logging.Logger;

import app.configuration.ZalvoTraInteractor;
import app.configuration.CrossZalvoTraInteractor;
import app.configuration.TruckSettingsInteractor;
import activeorders.ActiveOrdersRepository;
import app.payment.interactor.PaymentsInteractor;
import promo.interactor.PromoInteractor;
import tariffs2.TariffsInteractor;
import app.options.OptionsInteractor;

/**
 * Builds a ProfileScreen from nine dependencies; every get() resolves all nine providers and
 * creates a new screen.
 */
public final class ProfileScreenFactory implements d_2<ProfileScreen> {
  /**
   * Fields pair with types by constructor assignment, not by name: configProvider holds
   * TariffsInteractor, sessionProvider OptionsInteractor, balanceProvider ZalvoTraInteractor,
   * paymentProvider CrossZalvoTraInteractor, routeProvider PaymentsInteractor,
   * locationProvider TruckSettingsInteractor, orderProvider ActiveOrdersRepository, tariffProvider
   * PromoInteractor, profileProvider Logger.
   */
  private final i_2<TariffsInteractor> configProvider;
  private final i_2<OptionsInteractor> sessionProvider;
  private final i_2<ZalvoTraInteractor> balanceProvider;
  private final i_2<CrossZalvoTraInteractor> paymentProvider;
  private final i_2<PaymentsInteractor> routeProvider;
  private final i_2<TruckSettingsInteractor> locationProvider;
  private final i_2<ActiveOrdersRepository> orderProvider;
  private final i_2<PromoInteractor> tariffProvider;
  private final i_2<Logger> profileProvider;

  private ProfileScreenFactory(i_2<TariffsInteractor> tariffsInteractorProvider, i_2<OptionsInteractor> optionsInteractorProvider,
      i_2<ZalvoTraInteractor> zalvoTraInteractorProvider, i_2<CrossZalvoTraInteractor> crossZalvoTraInteractorProvider,
      i_2<PaymentsInteractor> paymentsInteractorProvider, i_2<TruckSettingsInteractor> truckSettingsInteractorProvider,
      i_2<ActiveOrdersRepository> activeOrdersRepositoryProvider, i_2<PromoInteractor> promoInteractorProvider, i_2<Logger> loggerProvider) {
    this.configProvider = tariffsInteractorProvider;
    this.sessionProvider = optionsInteractorProvider;
    this.balanceProvider = zalvoTraInteractorProvider;
    this.paymentProvider = crossZalvoTraInteractorProvider;
    this.routeProvider = paymentsInteractorProvider;
    this.locationProvider = truckSettingsInteractorProvider;
    this.orderProvider = activeOrdersRepositoryProvider;
    this.tariffProvider = promoInteractorProvider;
    this.profileProvider = loggerProvider;
  }

  public static ProfileScreenFactory create(i_2<TariffsInteractor> tariffsInteractorProvider, i_2<OptionsInteractor> optionsInteractorProvider,
      i_2<ZalvoTraInteractor> zalvoTraInteractorProvider, i_2<CrossZalvoTraInteractor> crossZalvoTraInteractorProvider,
      i_2<PaymentsInteractor> paymentsInteractorProvider, i_2<TruckSettingsInteractor> truckSettingsInteractorProvider,
      i_2<ActiveOrdersRepository> activeOrdersRepositoryProvider, i_2<PromoInteractor> promoInteractorProvider, i_2<Logger> loggerProvider) {
    return new ProfileScreenFactory(tariffsInteractorProvider, optionsInteractorProvider, zalvoTraInteractorProvider, crossZalvoTraInteractorProvider, paymentsInteractorProvider, truckSettingsInteractorProvider, activeOrdersRepositoryProvider, promoInteractorProvider, loggerProvider);
  }

  public static ProfileScreen newInstance(TariffsInteractor tariffsInteractor, OptionsInteractor optionsInteractor, ZalvoTraInteractor zalvoTraInteractor, CrossZalvoTraInteractor crossZalvoTraInteractor, PaymentsInteractor paymentsInteractor, TruckSettingsInteractor truckSettingsInteractor, ActiveOrdersRepository activeOrdersRepository, PromoInteractor promoInteractor, Logger logger) {
    return new ProfileScreen(tariffsInteractor, optionsInteractor, zalvoTraInteractor, crossZalvoTraInteractor, paymentsInteractor, truckSettingsInteractor, activeOrdersRepository, promoInteractor, logger);
  }

  @Override
  public ProfileScreen get() {
    // Providers are called in constructor parameter order; because all nine types differ, swapping
    // any two arguments fails to compile.
    return newInstance(this.configProvider.get(), this.sessionProvider.get(), this.balanceProvider.get(), this.paymentProvider.get(), this.routeProvider.get(), this.locationProvider.get(), this.orderProvider.get(), this.tariffProvider.get(), this.profileProvider.get());
  }
}
