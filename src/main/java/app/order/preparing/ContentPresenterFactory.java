/*
 * Builds a ContentPresenter through Dagger's Factory interface. create captures twelve providers;
 * each get resolves all of them in field order and passes the values to newInstance, which
 * forwards them positionally to the ContentPresenter constructor. The factory keeps no state
 * besides the provider references. The twelve dependency types are all distinct, so a reordered
 * argument is caught at compile time.
 */
package app.order.preparing;

import citytime.TimeZoneResolver;
import app.driver2.EtaCalculator;
import app.loyalty.rewards.PaymentProcessor;
import app.loyalty.rewards.PaymentValidator;
import app.order.cache.ConsultationStorage;
import app.order.tracking.ActiveOrdersSource;
import tariffs2.TariffsInteractor;

import app.configuration.CitySettingsInteractor;
import appconfig.ConfigCache;

import order.repository.CreateOrderRepository;

import promo.interactor.PromoInteractor;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ContentPresenterFactory implements Factory<ContentPresenter> {
  private final Provider<CreateOrderRepository> repoProvider;

  private final Provider<CitySettingsInteractor> storeProvider;

  private final Provider<PaymentProcessor> mapperProvider;

  private final Provider<PaymentValidator> gatewayProvider;

  /**
   * Supplies an ActiveOrdersSource, which the presenter receives under the name
   * orderSessionSource.
   */
  private final Provider<ActiveOrdersSource> dispatcherProvider;

  private final Provider<PreparingOrderInteractor> routerProvider;

  private final Provider<PromoInteractor> validatorProvider;

  private final Provider<TariffsInteractor> formatterProvider;

  /**
   * The EtaCalculator from clockProvider reaches the constructor as activeOrdersInteractor.
   */
  private final Provider<EtaCalculator> clockProvider;

  private final Provider<ConfigCache> cacheProvider;

  /**
   * loggerProvider supplies the TimeZoneResolver passed as cityTimeZone, and resolverProvider
   * supplies the ConsultationStorage passed as consultationPresenter.
   */
  private final Provider<TimeZoneResolver> loggerProvider;

  private final Provider<ConsultationStorage> resolverProvider;

  /**
   * Private, so create is the only way in; storing the twelve providers resolves none of them.
   */
  private ContentPresenterFactory(
      Provider<CreateOrderRepository> repoProvider,
      Provider<CitySettingsInteractor> storeProvider,
      Provider<PaymentProcessor> mapperProvider,
      Provider<PaymentValidator> gatewayProvider,
      Provider<ActiveOrdersSource> dispatcherProvider,
      Provider<PreparingOrderInteractor> routerProvider,
      Provider<PromoInteractor> validatorProvider,
      Provider<TariffsInteractor> formatterProvider,
      Provider<EtaCalculator> clockProvider,
      Provider<ConfigCache> cacheProvider,
      Provider<TimeZoneResolver> loggerProvider,
      Provider<ConsultationStorage> resolverProvider) {
    this.repoProvider = repoProvider;
    this.storeProvider = storeProvider;
    this.mapperProvider = mapperProvider;
    this.gatewayProvider = gatewayProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.routerProvider = routerProvider;
    this.validatorProvider = validatorProvider;
    this.formatterProvider = formatterProvider;
    this.clockProvider = clockProvider;
    this.cacheProvider = cacheProvider;
    this.loggerProvider = loggerProvider;
    this.resolverProvider = resolverProvider;
  }

  /**
   * Static entry point: takes the twelve providers in constructor order and returns a factory that
   * has not yet resolved any of them.
   */
  public static ContentPresenterFactory create(Provider<CreateOrderRepository> repoProvider,
      Provider<CitySettingsInteractor> storeProvider, Provider<PaymentProcessor> mapperProvider,
      Provider<PaymentValidator> gatewayProvider,
      Provider<ActiveOrdersSource> dispatcherProvider,
      Provider<PreparingOrderInteractor> routerProvider,
      Provider<PromoInteractor> validatorProvider,
      Provider<TariffsInteractor> formatterProvider, Provider<EtaCalculator> clockProvider,
      Provider<ConfigCache> cacheProvider, Provider<TimeZoneResolver> loggerProvider,
      Provider<ConsultationStorage> resolverProvider) {
    return new ContentPresenterFactory(repoProvider, storeProvider, mapperProvider, gatewayProvider, dispatcherProvider, routerProvider, validatorProvider, formatterProvider, clockProvider, cacheProvider, loggerProvider, resolverProvider);
  }

  /**
   * Construction path for callers that already hold all twelve dependencies; get also uses it, so
   * both paths pass arguments in the same order.
   */
  public static ContentPresenter newInstance(CreateOrderRepository createOrderRepository, CitySettingsInteractor citySettingsInteractor, PaymentProcessor paymentProcessor, PaymentValidator paymentValidator, ActiveOrdersSource orderSessionSource, PreparingOrderInteractor preparingOrderInteractor, PromoInteractor promoInteractor, TariffsInteractor tariffsInteractor, EtaCalculator activeOrdersInteractor, ConfigCache configRepository, TimeZoneResolver cityTimeZone, ConsultationStorage consultationPresenter) {
    return new ContentPresenter(createOrderRepository, citySettingsInteractor, paymentProcessor, paymentValidator, orderSessionSource, preparingOrderInteractor, promoInteractor, tariffsInteractor, activeOrdersInteractor, configRepository, cityTimeZone, consultationPresenter);
  }

  /**
   * All twelve providers are resolved on every call. Because Java evaluates arguments left to
   * right, a provider that throws stops the later ones from being called, and no presenter is
   * returned.
   */
  @Override
  public ContentPresenter get() {
    return newInstance(repoProvider.get(), storeProvider.get(), mapperProvider.get(), gatewayProvider.get(), dispatcherProvider.get(), routerProvider.get(), validatorProvider.get(), formatterProvider.get(), clockProvider.get(), cacheProvider.get(), loggerProvider.get(), resolverProvider.get());
  }
}
