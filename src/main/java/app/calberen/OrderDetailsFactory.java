/*
 * Assembles a PreparingOrderPresenter from eleven providers, one per constructor argument. create
 * only stores the providers and resolves nothing. Each get() resolves every provider once, in
 * declared order, and passes the results to the static newOrderDetails, which calls the presenter
 * constructor. Every get() therefore returns a new presenter, while whether its dependencies are
 * shared is decided by the providers passed in.
 */
package app.calberen;

import app.core3.ResourceProvider;
import app.device.PriceFormatter;
import app.informationscreen.di.OrderService;
import app.main2.MainScreenView;
import app.options.interactor.OptionsInteractor;
import app.options.validation.OptionAvailabilityChecker;
import app.order.preparing.PreparingOrderInteractor;
import app.order.sheet.OrderDialogController;
import tariffs2.TariffsInteractor;
import app.configuration.CitySettingsInteractor;
import app.delivery.MainBottomSheetController;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OrderDetailsFactory implements Factory<PreparingOrderPresenter> {
  /**
   * The field order here is the order used by the constructor, create, get and newOrderDetails; a
   * new dependency must be added at the same position in all four.
   */
  private final Provider<MainScreenView> apiClient;

  private final Provider<OrderDialogController> orderDetailsRouter;

  private final Provider<OrderService> timerFactory;

  private final Provider<OptionsInteractor> locationProvider;

  private final Provider<OptionAvailabilityChecker> paymentProcessor;

  private final Provider<PreparingOrderInteractor> dateFormatter;

  private final Provider<TariffsInteractor> clockSource;

  private final Provider<MainBottomSheetController> preferenceStore;

  private final Provider<ResourceProvider> resourceManager;

  private final Provider<PriceFormatter> aboutTripState;

  private final Provider<CitySettingsInteractor> configStore;

  /**
   * Private, so instances come only from create.
   */
  private OrderDetailsFactory(
      Provider<MainScreenView> apiClient,
      Provider<OrderDialogController> orderDetailsRouter,
      Provider<OrderService> timerFactory,
      Provider<OptionsInteractor> locationProvider,
      Provider<OptionAvailabilityChecker> paymentProcessor,
      Provider<PreparingOrderInteractor> dateFormatter,
      Provider<TariffsInteractor> clockSource,
      Provider<MainBottomSheetController> preferenceStore,
      Provider<ResourceProvider> resourceManager,
      Provider<PriceFormatter> aboutTripState,
      Provider<CitySettingsInteractor> configStore) {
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

  @Override
  public PreparingOrderPresenter get() {
    // A provider that throws here aborts the whole build, and no presenter is returned. All eleven
    // argument types differ, so a misplaced argument fails to compile rather than being passed to
    // the wrong constructor parameter.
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

  /**
   * No provider's get() is called here, so building the factory never triggers construction of any
   * dependency; that happens on the first get().
   */
  public static OrderDetailsFactory create(
      Provider<MainScreenView> apiClient,
      Provider<OrderDialogController> orderDetailsRouter,
      Provider<OrderService> timerFactory,
      Provider<OptionsInteractor> locationProvider,
      Provider<OptionAvailabilityChecker> paymentProcessor,
      Provider<PreparingOrderInteractor> dateFormatter,
      Provider<TariffsInteractor> clockSource,
      Provider<MainBottomSheetController> preferenceStore,
      Provider<ResourceProvider> resourceManager,
      Provider<PriceFormatter> aboutTripState,
      Provider<CitySettingsInteractor> configStore) {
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
   * Bypasses the providers for callers that already hold resolved instances; each call still
   * constructs a new PreparingOrderPresenter from exactly the values given.
   */
  public static PreparingOrderPresenter newOrderDetails(
      MainScreenView apiClient,
      OrderDialogController orderDetailsRouter,
      OrderService timerFactory,
      OptionsInteractor locationProvider,
      OptionAvailabilityChecker paymentProcessor,
      PreparingOrderInteractor dateFormatter,
      TariffsInteractor clockSource,
      MainBottomSheetController preferenceStore,
      ResourceProvider resourceManager,
      PriceFormatter aboutTripState,
      CitySettingsInteractor configStore) {
    return new PreparingOrderPresenter(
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
