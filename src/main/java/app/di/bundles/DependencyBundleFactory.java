/*
 * Assembles a FastestRidePresenter from eleven providers, each feeding one constructor argument.
 * create only records the providers. Each get() calls every provider once, in field order, and
 * hands the results to the static newBundle, which runs the presenter constructor. A new presenter
 * comes back from every get(), while sharing of the underlying dependencies is left to the
 * providers' own scoping.
 */
package app.di.bundles;

import app.core3.ResourceProvider;
import app.core3.SchedulerProvider;
import app.analytics.AnalyticsEvents;
import app.analytics2.TariffEventTracker;
import app.device.PriceFormatter;
import app.order.preparing.PreparingOrderInteractor;
import app.settings.SettingsHolder;
import tariffs2.TariffsInteractor;
import app.main2.MainScreenStateController;
import app.configuration.CrossCitySettingsInteractor;
import app.delivery.MainBottomSheetController;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DependencyBundleFactory implements Factory<FastestRidePresenter> {
  /**
   * These eleven fields share one order with the constructor, create, get and newBundle. Any
   * dependency added or removed must change all four in step.
   */
  private final Provider<PreparingOrderInteractor> dateFormatter;

  private final Provider<TariffsInteractor> clockSource;

  private final Provider<CrossCitySettingsInteractor> configRepository;

  private final Provider<TariffEventTracker> screenTracker;

  private final Provider<MainBottomSheetController> preferenceStore;

  private final Provider<MainScreenStateController> orderRepository;

  private final Provider<AnalyticsEvents> analyticsSender;

  private final Provider<SettingsHolder> errorReporter;

  private final Provider<SchedulerProvider> networkMonitor;

  private final Provider<ResourceProvider> resourceManager;

  private final Provider<PriceFormatter> aboutTripState;

  /**
   * Private constructor; the static create is the only way to obtain a factory.
   */
  private DependencyBundleFactory(
      Provider<PreparingOrderInteractor> dateFormatter,
      Provider<TariffsInteractor> clockSource,
      Provider<CrossCitySettingsInteractor> configRepository,
      Provider<TariffEventTracker> screenTracker,
      Provider<MainBottomSheetController> preferenceStore,
      Provider<MainScreenStateController> orderRepository,
      Provider<AnalyticsEvents> analyticsSender,
      Provider<SettingsHolder> errorReporter,
      Provider<SchedulerProvider> networkMonitor,
      Provider<ResourceProvider> resourceManager,
      Provider<PriceFormatter> aboutTripState) {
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

  @Override
  public FastestRidePresenter get() {
    // If any provider throws, construction stops there and no presenter is produced. The eleven
    // parameter types are pairwise distinct, so swapping two arguments here would fail to compile
    // instead of silently miswiring the presenter.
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

  /**
   * Holding the providers without calling them defers all dependency construction until the first
   * get().
   */
  public static DependencyBundleFactory create(
      Provider<PreparingOrderInteractor> dateFormatter,
      Provider<TariffsInteractor> clockSource,
      Provider<CrossCitySettingsInteractor> configRepository,
      Provider<TariffEventTracker> screenTracker,
      Provider<MainBottomSheetController> preferenceStore,
      Provider<MainScreenStateController> orderRepository,
      Provider<AnalyticsEvents> analyticsSender,
      Provider<SettingsHolder> errorReporter,
      Provider<SchedulerProvider> networkMonitor,
      Provider<ResourceProvider> resourceManager,
      Provider<PriceFormatter> aboutTripState) {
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
   * Lets a caller with already-resolved instances build the presenter without providers. Each call
   * constructs a new FastestRidePresenter from the arguments exactly as given.
   */
  public static FastestRidePresenter newBundle(
      PreparingOrderInteractor dateFormatter,
      TariffsInteractor clockSource,
      CrossCitySettingsInteractor configRepository,
      TariffEventTracker screenTracker,
      MainBottomSheetController preferenceStore,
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
