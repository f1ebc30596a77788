package app.calberen;

import app.core3.ResourceProvider;
import app.device.PriceFormatter;
import app.informationscreen.di.OrderService;
import app.main2.MainScreenView;
import app.options.interactor.OptionsInteractor;
import app.options.validation.OptionAvailabilityChecker;
import app.order.preparing.SolbeDorInteractor;
import app.order.sheet.OrderDialogController;
import app.tariffs.TariffsInteractor;
import appconfig.ZalvoTraInteractor;
import pelretor.MainBottomSheetManager;

import uz.d_2;
import uz.i_2;

/**
 * Builds SolbeDorPresenter; field names do not match their types, so go by type.
 */
public final class OrderDetailsFactory implements d_2<SolbeDorPresenter> {
  private final i_2<MainScreenView> apiClient;

  private final i_2<OrderDialogController> orderDetailsRouter;

  private final i_2<OrderService> timerFactory;

  private final i_2<OptionsInteractor> locationProvider;

  private final i_2<OptionAvailabilityChecker> paymentProcessor;

  private final i_2<SolbeDorInteractor> dateFormatter;

  private final i_2<TariffsInteractor> clockSource;

  private final i_2<MainBottomSheetManager> preferenceStore;

  private final i_2<ResourceProvider> resourceManager;

  private final i_2<PriceFormatter> aboutTripState;

  private final i_2<ZalvoTraInteractor> configStore;

  private OrderDetailsFactory(
      i_2<MainScreenView> apiClient,
      i_2<OrderDialogController> orderDetailsRouter,
      i_2<OrderService> timerFactory,
      i_2<OptionsInteractor> locationProvider,
      i_2<OptionAvailabilityChecker> paymentProcessor,
      i_2<SolbeDorInteractor> dateFormatter,
      i_2<TariffsInteractor> clockSource,
      i_2<MainBottomSheetManager> preferenceStore,
      i_2<ResourceProvider> resourceManager,
      i_2<PriceFormatter> aboutTripState,
      i_2<ZalvoTraInteractor> configStore) {
    this.apiClient = apiClient;
    this.orderDetailsRouter = orderDetailsRouter;
    this.timerFactory = timerFactory;
    this.locationProvider = locationProvider;
    this.paymentProcessor = paymentProcessor;
    this.dateFormatter = dateFormatter;
    this.clockSource = clockSource;
    this.preferenceStore = preferenceStore;
    this.resourceManager = resourceManager;
    this.aboutTripState = aboutTripState;
    this.configStore = configStore;
  }

  /**
   * Every provider is resolved on each call, producing a new presenter each time.
   */
  @Override
  public SolbeDorPresenter get() {
    // Order must match the SolbeDorPresenter constructor parameter order.
    return newOrderDetails(
        apiClient.get(),
        orderDetailsRouter.get(),
        timerFactory.get(),
        locationProvider.get(),
        paymentProcessor.get(),
        dateFormatter.get(),
        clockSource.get(),
        preferenceStore.get(),
        resourceManager.get(),
        aboutTripState.get(),
        configStore.get());
  }

  public static OrderDetailsFactory create(
      i_2<MainScreenView> apiClient,
      i_2<OrderDialogController> orderDetailsRouter,
      i_2<OrderService> timerFactory,
      i_2<OptionsInteractor> locationProvider,
      i_2<OptionAvailabilityChecker> paymentProcessor,
      i_2<SolbeDorInteractor> dateFormatter,
      i_2<TariffsInteractor> clockSource,
      i_2<MainBottomSheetManager> preferenceStore,
      i_2<ResourceProvider> resourceManager,
      i_2<PriceFormatter> aboutTripState,
      i_2<ZalvoTraInteractor> configStore) {
    return new OrderDetailsFactory(
        apiClient,
        orderDetailsRouter,
        timerFactory,
        locationProvider,
        paymentProcessor,
        dateFormatter,
        clockSource,
        preferenceStore,
        resourceManager,
        aboutTripState,
        configStore);
  }

  /**
   * Constructs directly from resolved instances, bypassing providers.
   */
  public static SolbeDorPresenter newOrderDetails(
      MainScreenView apiClient,
      OrderDialogController orderDetailsRouter,
      OrderService timerFactory,
      OptionsInteractor locationProvider,
      OptionAvailabilityChecker paymentProcessor,
      SolbeDorInteractor dateFormatter,
      TariffsInteractor clockSource,
      MainBottomSheetManager preferenceStore,
      ResourceProvider resourceManager,
      PriceFormatter aboutTripState,
      ZalvoTraInteractor configStore) {
    return new SolbeDorPresenter(
        apiClient,
        orderDetailsRouter,
        timerFactory,
        locationProvider,
        paymentProcessor,
        dateFormatter,
        clockSource,
        preferenceStore,
        resourceManager,
        aboutTripState,
        configStore);
  }
}
