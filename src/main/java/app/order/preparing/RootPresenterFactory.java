/*
 * Builds PreparingOrderInteractorImp through Dagger's Factory interface. create captures twenty
 * providers, and each get resolves them in field order and passes the values to newInstance, which
 * forwards them positionally to the PreparingOrderInteractorImp constructor. No state is held
 * besides the provider references, so the factory can be reused for any number of get calls.
 * Whether each get yields fresh dependencies depends on the bindings behind the providers. All
 * twenty dependency types differ, so a reordered argument fails to compile.
 */
package app.order.preparing;

import citytime.TimeZoneResolver;
import app.driver2.EtaCalculator;
import app.payment.interactor.BusinessCardsInteractor;
import app.payment.interactor.PaymentsInteractor;
import app.loyalty.rewards.PaymentValidator;
import app.log.TaggedLogger;
import app.options.interactor.OptionsInteractor;
import app.options.validation.OptionAvailabilityChecker;
import app.options.validation.TariffLimitResolver;
import app.order.cache.ConsultationStorage;
import app.order.calculation.OrderCalculationCoordinator;
import app.order.session.OrderSessionSource;
import tariffs2.TariffsInteractor;

import address.search.ReverseGeocoder;

import app.configuration.CitySettingsInteractor;
import appconfig.ConfigCache;
import appconfig.DomainController;

import regions.RegionsInteractor;

import order.converter.OrderSelection;

import dagger.internal.Factory;
import dagger.internal.Provider;

import promo.interactor.PromoInteractor;

public final class RootPresenterFactory implements Factory<PreparingOrderInteractorImp> {
  /**
   * Supplies the OrderCalculationCoordinator, the first constructor argument.
   */
  private final Provider<OrderCalculationCoordinator> profileProvider;

  /**
   * Supplies PaymentsInteractor, which the constructor receives as systemVersionRepository.
   */
  private final Provider<PaymentsInteractor> orderProvider;

  /**
   * The BusinessCardsInteractor from orderMapperProvider arrives as orderInfoFactory.
   */
  private final Provider<BusinessCardsInteractor> orderMapperProvider;

  /**
   * The TariffsInteractor arrives as optionInfoInteractor.
   */
  private final Provider<TariffsInteractor> dispatcherProvider;

  /**
   * Supplies the CitySettingsInteractor, a type ContentPresenterFactory also takes.
   */
  private final Provider<CitySettingsInteractor> sessionProvider;

  /**
   * The DomainController is passed as configStore.
   */
  private final Provider<DomainController> configStoreProvider;

  /**
   * imageProvider and formatterProvider supply the OptionsInteractor and
   * OptionAvailabilityChecker, passed as optionInteractor and optionsValidator.
   */
  private final Provider<OptionsInteractor> imageProvider;

  private final Provider<OptionAvailabilityChecker> formatterProvider;

  /**
   * The PaymentValidator is passed as bonusCalculator.
   */
  private final Provider<PaymentValidator> pricingProvider;

  /**
   * The RegionsInteractor arrives as defaultDateInteractor.
   */
  private final Provider<RegionsInteractor> dateProvider;

  /**
   * The PromoInteractor from routerProvider arrives as orderPlanPaymentMethodInteractor.
   */
  private final Provider<PromoInteractor> routerProvider;

  private final Provider<TaggedLogger> errorProvider;

  /**
   * The EtaCalculator arrives as activeOrdersInteractor, as in ContentPresenterFactory.
   */
  private final Provider<EtaCalculator> analyticsProvider;

  /**
   * The OrderSelection arrives as createOrderDtoMapper, and the ConfigCache below arrives as
   * configRepository.
   */
  private final Provider<OrderSelection> mapProvider;

  private final Provider<ConfigCache> cacheProvider;

  private final Provider<ReverseGeocoder> geoProvider;

  /**
   * loggerProvider and resolverProvider supply TimeZoneResolver as cityTimeZone and
   * ConsultationStorage as consultationPresenter, matching ContentPresenterFactory.
   */
  private final Provider<TimeZoneResolver> loggerProvider;

  private final Provider<ConsultationStorage> resolverProvider;

  /**
   * The TariffLimitResolver arrives as tariffLimitProvider.
   */
  private final Provider<TariffLimitResolver> paletteProvider;

  /**
   * Supplies an OrderSessionSource for orderSessionSource, whereas ContentPresenterFactory passes
   * an ActiveOrdersSource under that argument name.
   */
  private final Provider<OrderSessionSource> stringProvider;

  /**
   * Private, so create is the only entry point; the twenty providers are stored without being
   * resolved.
   */
  private RootPresenterFactory(
      Provider<OrderCalculationCoordinator> profileProvider,
      Provider<PaymentsInteractor> orderProvider,
      Provider<BusinessCardsInteractor> orderMapperProvider,
      Provider<TariffsInteractor> dispatcherProvider,
      Provider<CitySettingsInteractor> sessionProvider,
      Provider<DomainController> configStoreProvider,
      Provider<OptionsInteractor> imageProvider,
      Provider<OptionAvailabilityChecker> formatterProvider,
      Provider<PaymentValidator> pricingProvider,
      Provider<RegionsInteractor> dateProvider,
      Provider<PromoInteractor> routerProvider,
      Provider<TaggedLogger> errorProvider,
      Provider<EtaCalculator> analyticsProvider,
      Provider<OrderSelection> mapProvider,
      Provider<ConfigCache> cacheProvider,
      Provider<ReverseGeocoder> geoProvider,
      Provider<TimeZoneResolver> loggerProvider,
      Provider<ConsultationStorage> resolverProvider,
      Provider<TariffLimitResolver> paletteProvider,
      Provider<OrderSessionSource> stringProvider) {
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
   * Takes the providers in constructor order and returns a factory that has not yet resolved any
   * of them.
   */
  public static RootPresenterFactory create(Provider<OrderCalculationCoordinator> profileProvider,
      Provider<PaymentsInteractor> orderProvider,
      Provider<BusinessCardsInteractor> orderMapperProvider,
      Provider<TariffsInteractor> dispatcherProvider,
      Provider<CitySettingsInteractor> sessionProvider,
      Provider<DomainController> configStoreProvider,
      Provider<OptionsInteractor> imageProvider,
      Provider<OptionAvailabilityChecker> formatterProvider,
      Provider<PaymentValidator> pricingProvider,
      Provider<RegionsInteractor> dateProvider, Provider<PromoInteractor> routerProvider,
      Provider<TaggedLogger> errorProvider, Provider<EtaCalculator> analyticsProvider,
      Provider<OrderSelection> mapProvider, Provider<ConfigCache> cacheProvider,
      Provider<ReverseGeocoder> geoProvider, Provider<TimeZoneResolver> loggerProvider,
      Provider<ConsultationStorage> resolverProvider, Provider<TariffLimitResolver> paletteProvider,
      Provider<OrderSessionSource> stringProvider) {
    return new RootPresenterFactory(profileProvider, orderProvider, orderMapperProvider, dispatcherProvider, sessionProvider, configStoreProvider, imageProvider, formatterProvider, pricingProvider, dateProvider, routerProvider, errorProvider, analyticsProvider, mapProvider, cacheProvider, geoProvider, loggerProvider, resolverProvider, paletteProvider, stringProvider);
  }

  /**
   * For callers holding all twenty dependencies; get also routes through here, so both paths share
   * one argument order.
   */
  public static PreparingOrderInteractorImp newInstance(OrderCalculationCoordinator orderCalculationCoordinator, PaymentsInteractor systemVersionRepository, BusinessCardsInteractor orderInfoFactory, TariffsInteractor optionInfoInteractor, CitySettingsInteractor citySettingsInteractor, DomainController configStore, OptionsInteractor optionInteractor, OptionAvailabilityChecker optionsValidator, PaymentValidator bonusCalculator, RegionsInteractor defaultDateInteractor, PromoInteractor orderPlanPaymentMethodInteractor, TaggedLogger taggedLogger, EtaCalculator activeOrdersInteractor, OrderSelection createOrderDtoMapper, ConfigCache configRepository, ReverseGeocoder reverseGeocoder, TimeZoneResolver cityTimeZone, ConsultationStorage consultationPresenter, TariffLimitResolver tariffLimitProvider, OrderSessionSource orderSessionSource) {
    return new PreparingOrderInteractorImp(orderCalculationCoordinator, systemVersionRepository, orderInfoFactory, optionInfoInteractor, citySettingsInteractor, configStore, optionInteractor, optionsValidator, bonusCalculator, defaultDateInteractor, orderPlanPaymentMethodInteractor, taggedLogger, activeOrdersInteractor, createOrderDtoMapper, configRepository, reverseGeocoder, cityTimeZone, consultationPresenter, tariffLimitProvider, orderSessionSource);
  }

  /**
   * Every call resolves all twenty providers. Arguments are evaluated left to right, so a provider
   * that throws leaves the ones after it uncalled, and no interactor is returned.
   */
  @Override
  public PreparingOrderInteractorImp get() {
    return newInstance(profileProvider.get(), orderProvider.get(), orderMapperProvider.get(), dispatcherProvider.get(), sessionProvider.get(), configStoreProvider.get(), imageProvider.get(), formatterProvider.get(), pricingProvider.get(), dateProvider.get(), routerProvider.get(), errorProvider.get(), analyticsProvider.get(), mapProvider.get(), cacheProvider.get(), geoProvider.get(), loggerProvider.get(), resolverProvider.get(), paletteProvider.get(), stringProvider.get());
  }
}
