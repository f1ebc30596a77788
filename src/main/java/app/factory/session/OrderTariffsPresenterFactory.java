/*
 * Builds OrderTariffsPresenterImpl from thirty-eight providers, one for each presenter constructor
 * argument. create stores the providers. get asks each provider for its object and passes the
 * results to newInstance, which calls the presenter constructor. Arguments travel only by position
 * through the fields, the constructor, get and newInstance, and most names do not match their
 * types; orderInteractorProvider, for example, supplies a MainScreenView. Adding, removing or
 * moving a dependency means changing all of these lists together, in the same order.
 */
package app.factory.session;

import app.analytics.AnalyticsEvents;
import app.analytics2.TariffEventTracker;
import app.address2.AddressForm;
import citytime.TimeZoneResolver;
import app.core3.DeviceUuid;
import app.core3.ResourceProvider;
import app.core3.SchedulerProvider;
import app.curtain.ModalCurtainController;
import app.device.PriceFormatter;
import app.errorlogging.ErrorLogger;
import app.payment.interactor.PaymentsInteractor;
import app.family.PersonalAccountInteractor;
import app.factory3.PassengerSelectionInteractor;
import app.informationscreen.di.OrderService;
import app.log.TaggedLogger;
import app.main.controller.AppNotificationQueue;
import app.main2.MainScreenStateController;
import app.main2.MainScreenView;
import app.notification2.AppNotificationFactory;
import app.options.interactor.OptionsInteractor;
import app.order.helpers.OptionsDisplayMapper;
import app.order.preparing.OrderSubmitter;
import preparing.PreparingOrderInteractor;
import app.order.readiness.OrderReadinessProvider;
import app.settings.AppPreferences;
import app.provider.sync.TariffTabsReducer;
import tariff2.OptionsChangeTracker;
import tariffs2.TariffsInteractor;
import app.di.AppNotificationSource;
import app.configuration.CitySettingsInteractor;
import com.zennomex.presentation.main.mainfragment.ordertariffs.presenter.OrderTariffsPresenterImpl;
import app.delivery.MainBottomSheetController;
import numberformat.ApiErrorMessages;
import onboarding.OnboardingManager;
import providers.OrderStore;
import app.address.picker2.AddressPickerBridge;
import promo.interactor.PromoInteractor;
import regions.RegionsInteractor;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OrderTariffsPresenterFactory implements Factory<OrderTariffsPresenterImpl> {
  /**
   * Yields the MainScreenView passed as presenter argument one.
   */
  private final Provider<MainScreenView> orderInteractorProvider;

  /**
   * Yields the MainScreenStateController passed as argument two.
   */
  private final Provider<MainScreenStateController> tariffInteractorProvider;

  /**
   * Yields the MainButtonStateMapper for argument three; SessionFactory in this package builds
   * that type.
   */
  private final Provider<MainButtonStateMapper> sessionStateProvider;

  /**
   * Yields the TariffsInteractor for argument four.
   */
  private final Provider<TariffsInteractor> paymentRepositoryProvider;

  /**
   * Yields an OptionsInteractor for argument five, not the ResourceProvider its name suggests;
   * that one comes from apiServiceProvider.
   */
  private final Provider<OptionsInteractor> resourceProvider;

  /**
   * Yields the OptionsDisplayMapper for argument six.
   */
  private final Provider<OptionsDisplayMapper> analyticsTrackerProvider;

  /**
   * Yields the RegionsInteractor for argument seven.
   */
  private final Provider<RegionsInteractor> locationProvider;

  /**
   * Yields the OrderService for argument eight.
   */
  private final Provider<OrderService> routeProvider;

  /**
   * Yields the PreparingOrderInteractor for argument nine.
   */
  private final Provider<PreparingOrderInteractor> priceCalculatorProvider;

  /**
   * Yields an OrderSubmitter for argument ten; the PriceFormatter comes from orderMapperProvider
   * instead.
   */
  private final Provider<OrderSubmitter> priceFormatterProvider;

  /**
   * Yields the OrderReadinessProvider for argument eleven.
   */
  private final Provider<OrderReadinessProvider> cityRepositoryProvider;

  /**
   * Yields the PriceFormatter for argument twelve.
   */
  private final Provider<PriceFormatter> orderMapperProvider;

  /**
   * Yields the PassengerSelectionInteractor for argument thirteen.
   */
  private final Provider<PassengerSelectionInteractor> stringsProvider;

  /**
   * Yields the AddressPickerBridge for argument fourteen.
   */
  private final Provider<AddressPickerBridge> networkClientProvider;

  /**
   * Yields the AppNotificationSource for argument fifteen.
   */
  private final Provider<AppNotificationSource> eventBusProvider;

  /**
   * Yields the AppNotificationFactory for argument sixteen.
   */
  private final Provider<AppNotificationFactory> preferencesStoreProvider;

  /**
   * Yields the MainBottomSheetController for argument seventeen.
   */
  private final Provider<MainBottomSheetController> featureTogglesProvider;

  /**
   * Yields the ModalCurtainController for argument eighteen.
   */
  private final Provider<ModalCurtainController> dialogRouterProvider;

  /**
   * Yields the AppNotificationQueue for argument nineteen.
   */
  private final Provider<AppNotificationQueue> errorHandlerProvider;

  /**
   * Yields the ResourceProvider for argument twenty; SessionFactory and SettingsFactory use the
   * same field name for this type.
   */
  private final Provider<ResourceProvider> apiServiceProvider;

  /**
   * Yields the AddressForm for argument twenty-one.
   */
  private final Provider<AddressForm> clockProvider;

  /**
   * Yields the AnalyticsEvents for argument twenty-two.
   */
  private final Provider<AnalyticsEvents> userProvider;

  /**
   * Yields the ErrorLogger for argument twenty-three.
   */
  private final Provider<ErrorLogger> vehicleRepositoryProvider;

  /**
   * Yields the TaggedLogger for argument twenty-four; loggerProvider supplies something else.
   */
  private final Provider<TaggedLogger> configProvider;

  /**
   * Yields the SchedulerProvider for argument twenty-five; the field named schedulerProvider holds
   * a different type.
   */
  private final Provider<SchedulerProvider> navigatorProvider;

  /**
   * Yields the OrderStore for argument twenty-six; this is the one field whose name follows its
   * type.
   */
  private final Provider<OrderStore> orderStoreProvider;

  /**
   * Yields the OptionsChangeTracker for argument twenty-seven.
   */
  private final Provider<OptionsChangeTracker> mapProvider;

  /**
   * Yields the TariffTabsReducer for argument twenty-eight.
   */
  private final Provider<TariffTabsReducer> tariffMapperProvider;

  /**
   * Yields the ApiErrorMessages for argument twenty-nine.
   */
  private final Provider<ApiErrorMessages> geoProvider;

  /**
   * Yields the PaymentsInteractor for argument thirty.
   */
  private final Provider<PaymentsInteractor> resultRouterProvider;

  /**
   * Yields a PromoInteractor for argument thirty-one; promoProvider holds the
   * CitySettingsInteractor instead.
   */
  private final Provider<PromoInteractor> cityConfigProvider;

  /**
   * Yields the PersonalAccountInteractor for argument thirty-two.
   */
  private final Provider<PersonalAccountInteractor> pricingProvider;

  /**
   * Yields the CitySettingsInteractor for argument thirty-three.
   */
  private final Provider<CitySettingsInteractor> promoProvider;

  /**
   * Yields the TimeZoneResolver for argument thirty-four.
   */
  private final Provider<TimeZoneResolver> mapperProvider;

  /**
   * Yields the DeviceUuid for argument thirty-five.
   */
  private final Provider<DeviceUuid> cardProvider;

  /**
   * Yields the AppPreferences for argument thirty-six.
   */
  private final Provider<AppPreferences> dateFormatterProvider;

  /**
   * Yields the OnboardingManager for argument thirty-seven, not a logger.
   */
  private final Provider<OnboardingManager> loggerProvider;

  /**
   * Yields the TariffEventTracker for the last argument, thirty-eight.
   */
  private final Provider<TariffEventTracker> schedulerProvider;

  /**
   * Private, so instances come only from create. It stores each provider without calling it, so no
   * dependency is requested until get runs.
   */
  private OrderTariffsPresenterFactory(Provider<MainScreenView> orderInteractorProvider,
      Provider<MainScreenStateController> tariffInteractorProvider,
      Provider<MainButtonStateMapper> sessionStateProvider,
      Provider<TariffsInteractor> paymentRepositoryProvider,
      Provider<OptionsInteractor> resourceProvider,
      Provider<OptionsDisplayMapper> analyticsTrackerProvider,
      Provider<RegionsInteractor> locationProvider, Provider<OrderService> routeProvider,
      Provider<PreparingOrderInteractor> priceCalculatorProvider,
      Provider<OrderSubmitter> priceFormatterProvider,
      Provider<OrderReadinessProvider> cityRepositoryProvider,
      Provider<PriceFormatter> orderMapperProvider,
      Provider<PassengerSelectionInteractor> stringsProvider,
      Provider<AddressPickerBridge> networkClientProvider,
      Provider<AppNotificationSource> eventBusProvider,
      Provider<AppNotificationFactory> preferencesStoreProvider,
      Provider<MainBottomSheetController> featureTogglesProvider,
      Provider<ModalCurtainController> dialogRouterProvider,
      Provider<AppNotificationQueue> errorHandlerProvider,
      Provider<ResourceProvider> apiServiceProvider, Provider<AddressForm> clockProvider,
      Provider<AnalyticsEvents> userProvider, Provider<ErrorLogger> vehicleRepositoryProvider,
      Provider<TaggedLogger> configProvider, Provider<SchedulerProvider> navigatorProvider,
      Provider<OrderStore> orderStoreProvider, Provider<OptionsChangeTracker> mapProvider,
      Provider<TariffTabsReducer> tariffMapperProvider, Provider<ApiErrorMessages> geoProvider,
      Provider<PaymentsInteractor> resultRouterProvider, Provider<PromoInteractor> cityConfigProvider,
      Provider<PersonalAccountInteractor> pricingProvider,
      Provider<CitySettingsInteractor> promoProvider, Provider<TimeZoneResolver> mapperProvider,
      Provider<DeviceUuid> cardProvider, Provider<AppPreferences> dateFormatterProvider,
      Provider<OnboardingManager> loggerProvider, Provider<TariffEventTracker> schedulerProvider) {
    this.orderInteractorProvider = orderInteractorProvider;
    this.tariffInteractorProvider = tariffInteractorProvider;
    this.sessionStateProvider = sessionStateProvider;
    this.paymentRepositoryProvider = paymentRepositoryProvider;
    this.resourceProvider = resourceProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.locationProvider = locationProvider;
    this.routeProvider = routeProvider;
    this.priceCalculatorProvider = priceCalculatorProvider;
    this.priceFormatterProvider = priceFormatterProvider;
    this.cityRepositoryProvider = cityRepositoryProvider;
    this.orderMapperProvider = orderMapperProvider;
    this.stringsProvider = stringsProvider;
    this.networkClientProvider = networkClientProvider;
    this.eventBusProvider = eventBusProvider;
    this.preferencesStoreProvider = preferencesStoreProvider;
    this.featureTogglesProvider = featureTogglesProvider;
    this.dialogRouterProvider = dialogRouterProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.clockProvider = clockProvider;
    this.userProvider = userProvider;
    this.vehicleRepositoryProvider = vehicleRepositoryProvider;
    this.configProvider = configProvider;
    this.navigatorProvider = navigatorProvider;
    this.orderStoreProvider = orderStoreProvider;
    this.mapProvider = mapProvider;
    this.tariffMapperProvider = tariffMapperProvider;
    this.geoProvider = geoProvider;
    this.resultRouterProvider = resultRouterProvider;
    this.cityConfigProvider = cityConfigProvider;
    this.pricingProvider = pricingProvider;
    this.promoProvider = promoProvider;
    this.mapperProvider = mapperProvider;
    this.cardProvider = cardProvider;
    this.dateFormatterProvider = dateFormatterProvider;
    this.loggerProvider = loggerProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public OrderTariffsPresenterImpl get() {
    // Calls the providers left to right in field order on every invocation and hands the results
    // straight to newInstance, so each call builds a new presenter. If any provider throws, the
    // exception propagates and no presenter is created.
    return newInstance(orderInteractorProvider.get(), tariffInteractorProvider.get(), sessionStateProvider.get(), paymentRepositoryProvider.get(), resourceProvider.get(), analyticsTrackerProvider.get(), locationProvider.get(), routeProvider.get(), priceCalculatorProvider.get(), priceFormatterProvider.get(), cityRepositoryProvider.get(), orderMapperProvider.get(), stringsProvider.get(), networkClientProvider.get(), eventBusProvider.get(), preferencesStoreProvider.get(), featureTogglesProvider.get(), dialogRouterProvider.get(), errorHandlerProvider.get(), apiServiceProvider.get(), clockProvider.get(), userProvider.get(), vehicleRepositoryProvider.get(), configProvider.get(), navigatorProvider.get(), orderStoreProvider.get(), mapProvider.get(), tariffMapperProvider.get(), geoProvider.get(), resultRouterProvider.get(), cityConfigProvider.get(), pricingProvider.get(), promoProvider.get(), mapperProvider.get(), cardProvider.get(), dateFormatterProvider.get(), loggerProvider.get(), schedulerProvider.get());
  }

  /**
   * Only stores the providers, so wiring the factory does not create any dependency or presenter.
   */
  public static OrderTariffsPresenterFactory create(
      Provider<MainScreenView> orderInteractorProvider,
      Provider<MainScreenStateController> tariffInteractorProvider,
      Provider<MainButtonStateMapper> sessionStateProvider,
      Provider<TariffsInteractor> paymentRepositoryProvider,
      Provider<OptionsInteractor> resourceProvider,
      Provider<OptionsDisplayMapper> analyticsTrackerProvider,
      Provider<RegionsInteractor> locationProvider, Provider<OrderService> routeProvider,
      Provider<PreparingOrderInteractor> priceCalculatorProvider,
      Provider<OrderSubmitter> priceFormatterProvider,
      Provider<OrderReadinessProvider> cityRepositoryProvider,
      Provider<PriceFormatter> orderMapperProvider,
      Provider<PassengerSelectionInteractor> stringsProvider,
      Provider<AddressPickerBridge> networkClientProvider,
      Provider<AppNotificationSource> eventBusProvider,
      Provider<AppNotificationFactory> preferencesStoreProvider,
      Provider<MainBottomSheetController> featureTogglesProvider,
      Provider<ModalCurtainController> dialogRouterProvider,
      Provider<AppNotificationQueue> errorHandlerProvider,
      Provider<ResourceProvider> apiServiceProvider, Provider<AddressForm> clockProvider,
      Provider<AnalyticsEvents> userProvider, Provider<ErrorLogger> vehicleRepositoryProvider,
      Provider<TaggedLogger> configProvider, Provider<SchedulerProvider> navigatorProvider,
      Provider<OrderStore> orderStoreProvider, Provider<OptionsChangeTracker> mapProvider,
      Provider<TariffTabsReducer> tariffMapperProvider, Provider<ApiErrorMessages> geoProvider,
      Provider<PaymentsInteractor> resultRouterProvider, Provider<PromoInteractor> cityConfigProvider,
      Provider<PersonalAccountInteractor> pricingProvider,
      Provider<CitySettingsInteractor> promoProvider, Provider<TimeZoneResolver> mapperProvider,
      Provider<DeviceUuid> cardProvider, Provider<AppPreferences> dateFormatterProvider,
      Provider<OnboardingManager> loggerProvider, Provider<TariffEventTracker> schedulerProvider) {
    return new OrderTariffsPresenterFactory(orderInteractorProvider, tariffInteractorProvider, sessionStateProvider, paymentRepositoryProvider, resourceProvider, analyticsTrackerProvider, locationProvider, routeProvider, priceCalculatorProvider, priceFormatterProvider, cityRepositoryProvider, orderMapperProvider, stringsProvider, networkClientProvider, eventBusProvider, preferencesStoreProvider, featureTogglesProvider, dialogRouterProvider, errorHandlerProvider, apiServiceProvider, clockProvider, userProvider, vehicleRepositoryProvider, configProvider, navigatorProvider, orderStoreProvider, mapProvider, tariffMapperProvider, geoProvider, resultRouterProvider, cityConfigProvider, pricingProvider, promoProvider, mapperProvider, cardProvider, dateFormatterProvider, loggerProvider, schedulerProvider);
  }

  /**
   * Lets a caller that already holds every dependency build the presenter without providers.
   * Parameters such as resourceProvider, locationProvider and routeProvider are plain objects, not
   * providers, despite their names.
   */
  public static OrderTariffsPresenterImpl newInstance(MainScreenView orderInteractor,
      MainScreenStateController tariffInteractor, MainButtonStateMapper sessionState,
      TariffsInteractor paymentRepository, OptionsInteractor resourceProvider,
      OptionsDisplayMapper analyticsTracker, RegionsInteractor locationProvider,
      OrderService routeProvider, PreparingOrderInteractor priceCalculator,
      OrderSubmitter priceFormatter, OrderReadinessProvider cityRepository,
      PriceFormatter orderMapper, PassengerSelectionInteractor stringsProvider,
      AddressPickerBridge networkClient, AppNotificationSource eventBus,
      AppNotificationFactory preferencesStore, MainBottomSheetController featureToggles,
      ModalCurtainController dialogRouter, AppNotificationQueue errorHandler,
      ResourceProvider apiService, AddressForm clock, AnalyticsEvents user,
      ErrorLogger vehicleRepository, TaggedLogger config, SchedulerProvider navigator,
      OrderStore orderStore, OptionsChangeTracker map, TariffTabsReducer tariffMapper,
      ApiErrorMessages geo, PaymentsInteractor resultRouter, PromoInteractor cityConfig,
      PersonalAccountInteractor pricing, CitySettingsInteractor promo,
      TimeZoneResolver mapper, DeviceUuid card, AppPreferences dateFormatter,
      OnboardingManager logger, TariffEventTracker scheduler) {
    return new OrderTariffsPresenterImpl(orderInteractor, tariffInteractor, sessionState, paymentRepository, resourceProvider, analyticsTracker, locationProvider, routeProvider, priceCalculator, priceFormatter, cityRepository, orderMapper, stringsProvider, networkClient, eventBus, preferencesStore, featureToggles, dialogRouter, errorHandler, apiService, clock, user, vehicleRepository, config, navigator, orderStore, map, tariffMapper, geo, resultRouter, cityConfig, pricing, promo, mapper, card, dateFormatter, logger, scheduler);
  }
}
