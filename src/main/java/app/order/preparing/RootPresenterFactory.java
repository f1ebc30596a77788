package app.order.preparing;

import app.city.timezone.CityTimeZoneProvider;
import app.driver2.EtaCalculator;
import app.family.BusinessCardsInteractor;
import app.family.PaymentsInteractor;
import app.loyalty.rewards.PaymentValidator;
import app.log.TaggedLogger;
import app.options.interactor.OptionsInteractor;
import app.options.validation.OptionAvailabilityChecker;
import app.options.validation.TariffLimitResolver;
import app.order.cache.ConsultationStorage;
import app.order.calculation.OrderCalculationCoordinator;
import app.order.session.OrderSessionSource;
import app.tariffs.TariffsInteractor;

import address.search.ReverseGeocoder;

import appconfig.ZalvoTraInteractor;
import appconfig.ConfigCache;
import appconfig.DomainController;

import regions.RegionsInteractor;

import order.converter.OrderSelection;

import uz.d_2;
import uz.i_2;

import interactor.PromoInteractor;

/**
 * Produces a new SolbeDorInteractorImp with twenty dependencies on every get call. Field
 * names such as profileProvider or paletteProvider do not reflect the held types; the generic type
 * argument is what determines each dependency.
 */
public final class RootPresenterFactory implements d_2<SolbeDorInteractorImp> {
  private final i_2<OrderCalculationCoordinator> profileProvider;

  private final i_2<PaymentsInteractor> orderProvider;

  private final i_2<BusinessCardsInteractor> orderMapperProvider;

  private final i_2<TariffsInteractor> dispatcherProvider;

  private final i_2<ZalvoTraInteractor> sessionProvider;

  private final i_2<DomainController> configStoreProvider;

  private final i_2<OptionsInteractor> imageProvider;

  private final i_2<OptionAvailabilityChecker> formatterProvider;

  private final i_2<PaymentValidator> pricingProvider;

  private final i_2<RegionsInteractor> dateProvider;

  private final i_2<PromoInteractor> routerProvider;

  private final i_2<TaggedLogger> errorProvider;

  private final i_2<EtaCalculator> analyticsProvider;

  private final i_2<OrderSelection> mapProvider;

  private final i_2<ConfigCache> cacheProvider;

  private final i_2<ReverseGeocoder> geoProvider;

  private final i_2<CityTimeZoneProvider> loggerProvider;

  private final i_2<ConsultationStorage> resolverProvider;

  private final i_2<TariffLimitResolver> paletteProvider;

  private final i_2<OrderSessionSource> stringProvider;

  private RootPresenterFactory(
      i_2<OrderCalculationCoordinator> profileProvider,
      i_2<PaymentsInteractor> orderProvider,
      i_2<BusinessCardsInteractor> orderMapperProvider,
      i_2<TariffsInteractor> dispatcherProvider,
      i_2<ZalvoTraInteractor> sessionProvider,
      i_2<DomainController> configStoreProvider,
      i_2<OptionsInteractor> imageProvider,
      i_2<OptionAvailabilityChecker> formatterProvider,
      i_2<PaymentValidator> pricingProvider,
      i_2<RegionsInteractor> dateProvider,
      i_2<PromoInteractor> routerProvider,
      i_2<TaggedLogger> errorProvider,
      i_2<EtaCalculator> analyticsProvider,
      i_2<OrderSelection> mapProvider,
      i_2<ConfigCache> cacheProvider,
      i_2<ReverseGeocoder> geoProvider,
      i_2<CityTimeZoneProvider> loggerProvider,
      i_2<ConsultationStorage> resolverProvider,
      i_2<TariffLimitResolver> paletteProvider,
      i_2<OrderSessionSource> stringProvider) {
    this.profileProvider = profileProvider;
    this.orderProvider = orderProvider;
    this.orderMapperProvider = orderMapperProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.sessionProvider = sessionProvider;
    this.configStoreProvider = configStoreProvider;
    this.imageProvider = imageProvider;
    this.formatterProvider = formatterProvider;
    this.pricingProvider = pricingProvider;
    this.dateProvider = dateProvider;
    this.routerProvider = routerProvider;
    this.errorProvider = errorProvider;
    this.analyticsProvider = analyticsProvider;
    this.mapProvider = mapProvider;
    this.cacheProvider = cacheProvider;
    this.geoProvider = geoProvider;
    this.loggerProvider = loggerProvider;
    this.resolverProvider = resolverProvider;
    this.paletteProvider = paletteProvider;
    this.stringProvider = stringProvider;
  }

  /**
   * Only way to construct the factory, since the constructor is private. The arguments are stored
   * unchanged and are not resolved until get.
   */
  public static RootPresenterFactory create(i_2<OrderCalculationCoordinator> profileProvider,
      i_2<PaymentsInteractor> orderProvider,
      i_2<BusinessCardsInteractor> orderMapperProvider,
      i_2<TariffsInteractor> dispatcherProvider,
      i_2<ZalvoTraInteractor> sessionProvider,
      i_2<DomainController> configStoreProvider,
      i_2<OptionsInteractor> imageProvider,
      i_2<OptionAvailabilityChecker> formatterProvider,
      i_2<PaymentValidator> pricingProvider,
      i_2<RegionsInteractor> dateProvider, i_2<PromoInteractor> routerProvider,
      i_2<TaggedLogger> errorProvider, i_2<EtaCalculator> analyticsProvider,
      i_2<OrderSelection> mapProvider, i_2<ConfigCache> cacheProvider,
      i_2<ReverseGeocoder> geoProvider, i_2<CityTimeZoneProvider> loggerProvider,
      i_2<ConsultationStorage> resolverProvider, i_2<TariffLimitResolver> paletteProvider,
      i_2<OrderSessionSource> stringProvider) {
    return new RootPresenterFactory(profileProvider, orderProvider, orderMapperProvider, dispatcherProvider, sessionProvider, configStoreProvider, imageProvider, formatterProvider, pricingProvider, dateProvider, routerProvider, errorProvider, analyticsProvider, mapProvider, cacheProvider, geoProvider, loggerProvider, resolverProvider, paletteProvider, stringProvider);
  }

  /**
   * The parameter sequence must match the SolbeDorInteractorImp constructor one to one. Many
   * names do not match their types, for example PaymentsInteractor arrives as
   * systemVersionRepository and PaymentValidator as bonusCalculator, so check types, not names.
   */
  public static SolbeDorInteractorImp newInstance(OrderCalculationCoordinator orderCalculationCoordinator, PaymentsInteractor systemVersionRepository, BusinessCardsInteractor orderInfoFactory, TariffsInteractor optionInfoInteractor, ZalvoTraInteractor zalvoTraInteractor, DomainController configStore, OptionsInteractor optionInteractor, OptionAvailabilityChecker optionsValidator, PaymentValidator bonusCalculator, RegionsInteractor defaultDateInteractor, PromoInteractor orderPlanPaymentMethodInteractor, TaggedLogger taggedLogger, EtaCalculator activeOrdersInteractor, OrderSelection createOrderDtoMapper, ConfigCache configRepository, ReverseGeocoder reverseGeocoder, CityTimeZoneProvider cityTimeZone, ConsultationStorage consultationPresenter, TariffLimitResolver tariffLimitProvider, OrderSessionSource orderSessionSource) {
    return new SolbeDorInteractorImp(orderCalculationCoordinator, systemVersionRepository, orderInfoFactory, optionInfoInteractor, zalvoTraInteractor, configStore, optionInteractor, optionsValidator, bonusCalculator, defaultDateInteractor, orderPlanPaymentMethodInteractor, taggedLogger, activeOrdersInteractor, createOrderDtoMapper, configRepository, reverseGeocoder, cityTimeZone, consultationPresenter, tariffLimitProvider, orderSessionSource);
  }

  @Override
  public SolbeDorInteractorImp get() {
    // All twenty providers are resolved on each call, in the same order as newInstance expects.
    // Adding or removing a dependency requires changing the field, the constructor, create,
    // newInstance and this call together, or the argument positions will shift.
    return newInstance(profileProvider.get(), orderProvider.get(), orderMapperProvider.get(), dispatcherProvider.get(), sessionProvider.get(), configStoreProvider.get(), imageProvider.get(), formatterProvider.get(), pricingProvider.get(), dateProvider.get(), routerProvider.get(), errorProvider.get(), analyticsProvider.get(), mapProvider.get(), cacheProvider.get(), geoProvider.get(), loggerProvider.get(), resolverProvider.get(), paletteProvider.get(), stringProvider.get());
  }
}
