package app.tracking.di;

import app.address2.AddressForm;
import app.address2.AddressFormatter;
import app.city.timezone.CityTimeZoneProvider;
import app.core3.ResourceProvider;
import app.device.PriceFormatter;
import app.driver2.DriverInteractor;
import app.options.interactor.OptionsInteractor;
import app.order.helpers.SystemActionsHelper;
import app.order.tracking.ActiveOrdersSource;
import app.order4.OrderRepository;
import app.tariffs.TariffsInteractor;

import com.zennomex.presentation.trackingorderdetails.presenter.TrackingOrderDetailsPresenterImpl;

import uz.d_2;
import uz.i_2;

/**
 * Builds TrackingOrderDetailsPresenterImpl; field names do not match their types.
 */
public final class TrackingOrderDetailsPresenterFactory
    implements d_2<TrackingOrderDetailsPresenterImpl> {
  private final i_2<TariffsInteractor> clockSource;

  private final i_2<PriceFormatter> aboutTripState;

  private final i_2<AddressForm> trackingRouter;

  private final i_2<OptionsInteractor> locationProvider;

  private final i_2<OrderRepository> notificationBus;

  private final i_2<ActiveOrdersSource> orderStatusSource;

  private final i_2<DriverInteractor> localization;

  private final i_2<SystemActionsHelper> resultMapper;

  private final i_2<ResourceProvider> resourceManager;

  private final i_2<CityTimeZoneProvider> chatRepository;

  private final i_2<AddressFormatter> trackingInteractor;

  private TrackingOrderDetailsPresenterFactory(
      i_2<TariffsInteractor> clockSource,
      i_2<PriceFormatter> aboutTripState,
      i_2<AddressForm> trackingRouter,
      i_2<OptionsInteractor> locationProvider,
      i_2<OrderRepository> notificationBus,
      i_2<ActiveOrdersSource> orderStatusSource,
      i_2<DriverInteractor> localization,
      i_2<SystemActionsHelper> resultMapper,
      i_2<ResourceProvider> resourceManager,
      i_2<CityTimeZoneProvider> chatRepository,
      i_2<AddressFormatter> trackingInteractor) {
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

  /**
   * Resolves all eleven providers per call, so each call yields a new presenter.
   */
  @Override
  public TrackingOrderDetailsPresenterImpl get() {
    // Argument order must match the constructor; same-type swaps would compile but miswire.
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

  public static TrackingOrderDetailsPresenterFactory create(
      i_2<TariffsInteractor> clockSource,
      i_2<PriceFormatter> aboutTripState,
      i_2<AddressForm> trackingRouter,
      i_2<OptionsInteractor> locationProvider,
      i_2<OrderRepository> notificationBus,
      i_2<ActiveOrdersSource> orderStatusSource,
      i_2<DriverInteractor> localization,
      i_2<SystemActionsHelper> resultMapper,
      i_2<ResourceProvider> resourceManager,
      i_2<CityTimeZoneProvider> chatRepository,
      i_2<AddressFormatter> trackingInteractor) {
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
   * Constructs directly from resolved instances, bypassing providers.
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
      CityTimeZoneProvider chatRepository,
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
