package app.di.factories;

import app.order.preparing.SolbeDorPresenter;
import app.payment2.PaymentValidator;
import c00.d_2;
import c00.i_2;
import regions.RegionsInteractor;
import tariffs2.TariffsInteractor;

/**
 * Creates a new OrderReadinessChecker on every get(), taking a fresh value from each of the four
 * providers.
 */
public final class ConfigurationFactory implements d_2<OrderReadinessChecker> {
  private final i_2<SolbeDorPresenter> coreProvider;

  private final i_2<RegionsInteractor> cacheProvider;

  private final i_2<TariffsInteractor> clockProvider;

  private final i_2<PaymentValidator> settingsProvider;

  private ConfigurationFactory(i_2<SolbeDorPresenter> coreProvider,
      i_2<RegionsInteractor> cacheProvider, i_2<TariffsInteractor> clockProvider,
      i_2<PaymentValidator> settingsProvider) {
    this.coreProvider = coreProvider;
    this.cacheProvider = cacheProvider;
    this.clockProvider = clockProvider;
    this.settingsProvider = settingsProvider;
  }

  public static ConfigurationFactory create(i_2<SolbeDorPresenter> coreProvider,
      i_2<RegionsInteractor> cacheProvider, i_2<TariffsInteractor> clockProvider,
      i_2<PaymentValidator> settingsProvider) {
    return new ConfigurationFactory(coreProvider, cacheProvider, clockProvider, settingsProvider);
  }

  /**
   * Argument order is presenter, regions, tariffs, payment, matching the OrderReadinessChecker
   * constructor. get() passes values in that same order.
   */
  public static OrderReadinessChecker newInstance(SolbeDorPresenter solbeDorInteractor,
      RegionsInteractor regionsInteractor, TariffsInteractor tariffsInteractor,
      PaymentValidator paymentValidator) {
    return new OrderReadinessChecker(solbeDorInteractor, regionsInteractor, tariffsInteractor, paymentValidator);
  }

  @Override
  public OrderReadinessChecker get() {
    return newInstance(coreProvider.get(), cacheProvider.get(), clockProvider.get(), settingsProvider.get());
  }
}
