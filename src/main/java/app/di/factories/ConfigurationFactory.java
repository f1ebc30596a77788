/*
 * Builds an OrderReadinessChecker from four providers, pulling one value from each on every get()
 * and passing them in fixed order to the constructor. create() only stores the providers, while
 * newInstance() takes ready values and skips the providers altogether.
 */
package app.di.factories;

import app.order.preparing.PreparingOrderPresenter;
import app.loyalty.rewards.PaymentValidator;
import dagger.internal.Factory;
import dagger.internal.Provider;
import regions.RegionsInteractor;
import tariffs2.TariffsInteractor;

public final class ConfigurationFactory implements Factory<OrderReadinessChecker> {
  /**
   * Field names do not match their types; each provider is identified by its type and its position
   * in the constructor call.
   */
  private final Provider<PreparingOrderPresenter> coreProvider;

  private final Provider<RegionsInteractor> cacheProvider;

  private final Provider<TariffsInteractor> clockProvider;

  private final Provider<PaymentValidator> settingsProvider;

  private ConfigurationFactory(Provider<PreparingOrderPresenter> coreProvider,
      Provider<RegionsInteractor> cacheProvider, Provider<TariffsInteractor> clockProvider,
      Provider<PaymentValidator> settingsProvider) {
    this.coreProvider = coreProvider;
    this.cacheProvider = cacheProvider;
    this.clockProvider = clockProvider;
    this.settingsProvider = settingsProvider;
  }

  public static ConfigurationFactory create(Provider<PreparingOrderPresenter> coreProvider,
      Provider<RegionsInteractor> cacheProvider, Provider<TariffsInteractor> clockProvider,
      Provider<PaymentValidator> settingsProvider) {
    return new ConfigurationFactory(coreProvider, cacheProvider, clockProvider, settingsProvider);
  }

  public static OrderReadinessChecker newInstance(PreparingOrderPresenter preparingOrderInteractor,
      RegionsInteractor regionsInteractor, TariffsInteractor tariffsInteractor,
      PaymentValidator paymentValidator) {
    return new OrderReadinessChecker(preparingOrderInteractor, regionsInteractor, tariffsInteractor, paymentValidator);
  }

  @Override
  public OrderReadinessChecker get() {
    // No caching here: each call builds a new checker, and the providers alone decide whether the
    // arguments are shared between checkers.
    return newInstance(coreProvider.get(), cacheProvider.get(), clockProvider.get(), settingsProvider.get());
  }
}
