/*
 * Assembles a TrackingOrderDetailsPresenterImpl from eleven providers, one per constructor
 * argument. create records the providers without resolving them. Each get() resolves all eleven in
 * field order and passes them to the static newPresenter, which calls the constructor. Every get()
 * therefore yields a new presenter, and any sharing of dependencies comes only from how the
 * supplied providers are scoped.
 */
package app.tracking.di;

import app.address2.AddressForm;
import app.address2.AddressFormatter;
import citytime.TimeZoneResolver;
import app.core3.ResourceProvider;
import app.device.PriceFormatter;
import app.driver2.DriverInteractor;
import app.options.interactor.OptionsInteractor;
import app.order.helpers.SystemActionsHelper;
import app.order.tracking.ActiveOrdersSource;
import app.order4.OrderRepository;
import tariffs2.TariffsInteractor;

import com.zennomex.presentation.trackingorderdetails.presenter.TrackingOrderDetailsPresenterImpl;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TrackingOrderDetailsPresenterFactory
    implements Factory<TrackingOrderDetailsPresenterImpl> {
  /**
   * These eleven fields follow the same order as the constructor, create, get and newPresenter. A
   * dependency added or removed has to be placed identically in all four.
   */
  private final Provider<TariffsInteractor> clockSource;

  private final Provider<PriceFormatter> aboutTripState;

  private final Provider<AddressForm> trackingRouter;

  private final Provider<OptionsInteractor> locationProvider;

  private final Provider<OrderRepository> notificationBus;

  private final Provider<ActiveOrdersSource> orderStatusSource;

  private final Provider<DriverInteractor> localization;

  private final Provider<SystemActionsHelper> resultMapper;

  private final Provider<ResourceProvider> resourceManager;

  private final Provider<TimeZoneResolver> chatRepository;

  private final Provider<AddressFormatter> trackingInteractor;

  /**
   * Private, so factories are obtained only through create.
   */
  private TrackingOrderDetailsPresenterFactory(
      Provider<TariffsInteractor> clockSource,
      Provider<PriceFormatter> aboutTripState,
      Provider<AddressForm> trackingRouter,
      Provider<OptionsInteractor> locationProvider,
      Provider<OrderRepository> notificationBus,
      Provider<ActiveOrdersSource> orderStatusSource,
      Provider<DriverInteractor> localization,
      Provider<SystemActionsHelper> resultMapper,
      Provider<ResourceProvider> resourceManager,
      Provider<TimeZoneResolver> chatRepository,
      Provider<AddressFormatter> trackingInteractor) {
    this.clockSource = clockSource;
    this.aboutTripState = aboutTripState;
    this.trackingRouter = trackingRouter;
    this.locationProvider = locationProvider;
    this.notificationBus = notificationBus;
    this.orderStatusSource = orderStatusSource;
    this.localization = localization;
    this.resultMapper = resultMapper;
    this.resourceManager = resourceManager;
    this.chatRepository = chatRepository;
    this.trackingInteractor = trackingInteractor;
  }

  @Override
  public TrackingOrderDetailsPresenterImpl get() {
    // Providers are resolved in field order, and the first one that throws ends construction with
    // no presenter produced. All eleven parameter types are distinct, so misordered arguments fail
    // at compile time rather than reaching the wrong constructor slot.
    return newPresenter(
        clockSource.get(),
        aboutTripState.get(),
        trackingRouter.get(),
        locationProvider.get(),
        notificationBus.get(),
        orderStatusSource.get(),
        localization.get(),
        resultMapper.get(),
        resourceManager.get(),
        chatRepository.get(),
        trackingInteractor.get());
  }

  /**
   * No provider is called here, so creating the factory builds no dependency; that work waits for
   * the first get().
   */
  public static TrackingOrderDetailsPresenterFactory create(
      Provider<TariffsInteractor> clockSource,
      Provider<PriceFormatter> aboutTripState,
      Provider<AddressForm> trackingRouter,
      Provider<OptionsInteractor> locationProvider,
      Provider<OrderRepository> notificationBus,
      Provider<ActiveOrdersSource> orderStatusSource,
      Provider<DriverInteractor> localization,
      Provider<SystemActionsHelper> resultMapper,
      Provider<ResourceProvider> resourceManager,
      Provider<TimeZoneResolver> chatRepository,
      Provider<AddressFormatter> trackingInteractor) {
    return new TrackingOrderDetailsPresenterFactory(
        clockSource,
        aboutTripState,
        trackingRouter,
        locationProvider,
        notificationBus,
        orderStatusSource,
        localization,
        resultMapper,
        resourceManager,
        chatRepository,
        trackingInteractor);
  }

  /**
   * Builds the presenter from already-resolved instances for callers that do not go through
   * providers. Each call constructs a new TrackingOrderDetailsPresenterImpl from exactly the
   * arguments passed.
   */
  public static TrackingOrderDetailsPresenterImpl newPresenter(
      TariffsInteractor clockSource,
      PriceFormatter aboutTripState,
      AddressForm trackingRouter,
      OptionsInteractor locationProvider,
      OrderRepository notificationBus,
      ActiveOrdersSource orderStatusSource,
      DriverInteractor localization,
      SystemActionsHelper resultMapper,
      ResourceProvider resourceManager,
      TimeZoneResolver chatRepository,
      AddressFormatter trackingInteractor) {
    return new TrackingOrderDetailsPresenterImpl(
        clockSource,
        aboutTripState,
        trackingRouter,
        locationProvider,
        notificationBus,
        orderStatusSource,
        localization,
        resultMapper,
        resourceManager,
        chatRepository,
        trackingInteractor);
  }
}
