package app.di.bundles;

import app.core3.ResourceProvider;
import app.core3.SchedulerProvider;
import app.analytics.AnalyticsEvents;
import app.analytics2.TariffEventTracker;
import app.device.PriceFormatter;
import app.order.preparing.SolbeDorInteractor;
import app.settings.SettingsHolder;
import app.tariffs.TariffsInteractor;
import app.main2.MainScreenStateController;
import appconfig.CrossZalvoTraInteractor;
import pelretor.MainBottomSheetManager;

import uz.d_2;
import uz.i_2;

/**
 * Builds FastestRidePresenter; field names do not match their types, so go by type.
 */
public final class DependencyBundleFactory implements d_2<FastestRidePresenter> {
  private final i_2<SolbeDorInteractor> dateFormatter;

  private final i_2<TariffsInteractor> clockSource;

  private final i_2<CrossZalvoTraInteractor> configRepository;

  private final i_2<TariffEventTracker> screenTracker;

  private final i_2<MainBottomSheetManager> preferenceStore;

  private final i_2<MainScreenStateController> orderRepository;

  private final i_2<AnalyticsEvents> analyticsSender;

  private final i_2<SettingsHolder> errorReporter;

  private final i_2<SchedulerProvider> networkMonitor;

  private final i_2<ResourceProvider> resourceManager;

  private final i_2<PriceFormatter> aboutTripState;

  private DependencyBundleFactory(
      i_2<SolbeDorInteractor> dateFormatter,
      i_2<TariffsInteractor> clockSource,
      i_2<CrossZalvoTraInteractor> configRepository,
      i_2<TariffEventTracker> screenTracker,
      i_2<MainBottomSheetManager> preferenceStore,
      i_2<MainScreenStateController> orderRepository,
      i_2<AnalyticsEvents> analyticsSender,
      i_2<SettingsHolder> errorReporter,
      i_2<SchedulerProvider> networkMonitor,
      i_2<ResourceProvider> resourceManager,
      i_2<PriceFormatter> aboutTripState) {
    this.dateFormatter = dateFormatter;
    this.clockSource = clockSource;
    this.configRepository = configRepository;
    this.screenTracker = screenTracker;
    this.preferenceStore = preferenceStore;
    this.orderRepository = orderRepository;
    this.analyticsSender = analyticsSender;
    this.errorReporter = errorReporter;
    this.networkMonitor = networkMonitor;
    this.resourceManager = resourceManager;
    this.aboutTripState = aboutTripState;
  }

  /**
   * Resolves all eleven providers per call, so each call creates a new presenter.
   */
  @Override
  public FastestRidePresenter get() {
    // Argument order must match the FastestRidePresenter constructor exactly; reordering
    // same-position types breaks wiring.
    return newBundle(
        dateFormatter.get(),
        clockSource.get(),
        configRepository.get(),
        screenTracker.get(),
        preferenceStore.get(),
        orderRepository.get(),
        analyticsSender.get(),
        errorReporter.get(),
        networkMonitor.get(),
        resourceManager.get(),
        aboutTripState.get());
  }

  public static DependencyBundleFactory create(
      i_2<SolbeDorInteractor> dateFormatter,
      i_2<TariffsInteractor> clockSource,
      i_2<CrossZalvoTraInteractor> configRepository,
      i_2<TariffEventTracker> screenTracker,
      i_2<MainBottomSheetManager> preferenceStore,
      i_2<MainScreenStateController> orderRepository,
      i_2<AnalyticsEvents> analyticsSender,
      i_2<SettingsHolder> errorReporter,
      i_2<SchedulerProvider> networkMonitor,
      i_2<ResourceProvider> resourceManager,
      i_2<PriceFormatter> aboutTripState) {
    return new DependencyBundleFactory(
        dateFormatter,
        clockSource,
        configRepository,
        screenTracker,
        preferenceStore,
        orderRepository,
        analyticsSender,
        errorReporter,
        networkMonitor,
        resourceManager,
        aboutTripState);
  }

  /**
   * Constructs directly from resolved instances, bypassing providers.
   */
  public static FastestRidePresenter newBundle(
      SolbeDorInteractor dateFormatter,
      TariffsInteractor clockSource,
      CrossZalvoTraInteractor configRepository,
      TariffEventTracker screenTracker,
      MainBottomSheetManager preferenceStore,
      MainScreenStateController orderRepository,
      AnalyticsEvents analyticsSender,
      SettingsHolder errorReporter,
      SchedulerProvider networkMonitor,
      ResourceProvider resourceManager,
      PriceFormatter aboutTripState) {
    return new FastestRidePresenter(
        dateFormatter,
        clockSource,
        configRepository,
        screenTracker,
        preferenceStore,
        orderRepository,
        analyticsSender,
        errorReporter,
        networkMonitor,
        resourceManager,
        aboutTripState);
  }
}
