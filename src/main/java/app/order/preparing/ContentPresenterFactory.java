package app.order.preparing;

import app.city.timezone.CityTimeZoneProvider;
import app.driver2.EtaCalculator;
import app.loyalty.rewards.PaymentProcessor;
import app.loyalty.rewards.PaymentValidator;
import app.order.cache.ConsultationStorage;
import app.order.tracking.ActiveOrdersSource;
import app.tariffs.TariffsInteractor;

import appconfig.ZalvoTraInteractor;
import appconfig.ConfigCache;

import order.repository.CreateOrderRepository;

import interactor.PromoInteractor;

import uz.d_2;
import uz.i_2;

/**
 * Builds a new ContentPresenter from twelve providers on every get call, without caching the
 * instance.
 */
public final class ContentPresenterFactory implements d_2<ContentPresenter> {
  private final i_2<CreateOrderRepository> repoProvider;

  private final i_2<ZalvoTraInteractor> storeProvider;

  private final i_2<PaymentProcessor> mapperProvider;

  private final i_2<PaymentValidator> gatewayProvider;

  private final i_2<ActiveOrdersSource> dispatcherProvider;

  private final i_2<SolbeDorInteractor> routerProvider;

  private final i_2<PromoInteractor> validatorProvider;

  private final i_2<TariffsInteractor> formatterProvider;

  private final i_2<EtaCalculator> clockProvider;

  private final i_2<ConfigCache> cacheProvider;

  private final i_2<CityTimeZoneProvider> loggerProvider;

  private final i_2<ConsultationStorage> resolverProvider;

  private ContentPresenterFactory(
      i_2<CreateOrderRepository> repoProvider,
      i_2<ZalvoTraInteractor> storeProvider,
      i_2<PaymentProcessor> mapperProvider,
      i_2<PaymentValidator> gatewayProvider,
      i_2<ActiveOrdersSource> dispatcherProvider,
      i_2<SolbeDorInteractor> routerProvider,
      i_2<PromoInteractor> validatorProvider,
      i_2<TariffsInteractor> formatterProvider,
      i_2<EtaCalculator> clockProvider,
      i_2<ConfigCache> cacheProvider,
      i_2<CityTimeZoneProvider> loggerProvider,
      i_2<ConsultationStorage> resolverProvider) {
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
   * Only entry point, since the constructor is private. The providers are kept but not resolved
   * here, so a provider that fails will only do so inside get.
   */
  public static ContentPresenterFactory create(i_2<CreateOrderRepository> repoProvider,
      i_2<ZalvoTraInteractor> storeProvider, i_2<PaymentProcessor> mapperProvider,
      i_2<PaymentValidator> gatewayProvider,
      i_2<ActiveOrdersSource> dispatcherProvider,
      i_2<SolbeDorInteractor> routerProvider,
      i_2<PromoInteractor> validatorProvider,
      i_2<TariffsInteractor> formatterProvider, i_2<EtaCalculator> clockProvider,
      i_2<ConfigCache> cacheProvider, i_2<CityTimeZoneProvider> loggerProvider,
      i_2<ConsultationStorage> resolverProvider) {
    return new ContentPresenterFactory(repoProvider, storeProvider, mapperProvider, gatewayProvider, dispatcherProvider, routerProvider, validatorProvider, formatterProvider, clockProvider, cacheProvider, loggerProvider, resolverProvider);
  }

  /**
   * Parameter order must match the ContentPresenter constructor exactly. Several parameter names
   * differ from their types, for example EtaCalculator arrives as activeOrdersInteractor and
   * ConsultationStorage as consultationPresenter; rely on the types when reordering.
   */
  public static ContentPresenter newInstance(CreateOrderRepository createOrderRepository, ZalvoTraInteractor zalvoTraInteractor, PaymentProcessor paymentProcessor, PaymentValidator paymentValidator, ActiveOrdersSource orderSessionSource, SolbeDorInteractor solbeDorInteractor, PromoInteractor promoInteractor, TariffsInteractor tariffsInteractor, EtaCalculator activeOrdersInteractor, ConfigCache configRepository, CityTimeZoneProvider cityTimeZone, ConsultationStorage consultationPresenter) {
    return new ContentPresenter(createOrderRepository, zalvoTraInteractor, paymentProcessor, paymentValidator, orderSessionSource, solbeDorInteractor, promoInteractor, tariffsInteractor, activeOrdersInteractor, configRepository, cityTimeZone, consultationPresenter);
  }

  @Override
  public ContentPresenter get() {
    // Each provider is resolved once per call, left to right in constructor order. If two
    // dependencies share a type, swapping their order here would still compile but wire the wrong
    // objects, so keep this list aligned with newInstance.
    return newInstance(repoProvider.get(), storeProvider.get(), mapperProvider.get(), gatewayProvider.get(), dispatcherProvider.get(), routerProvider.get(), validatorProvider.get(), formatterProvider.get(), clockProvider.get(), cacheProvider.get(), loggerProvider.get(), resolverProvider.get());
  }
}
