/*
 * Builds a DriverPresenterImpl from four providers. create stores them, and each get() resolves
 * all four in field order and passes them to the static newProfileSettings. That method calls the
 * constructor, so every get() yields a new presenter.
 */
package app.driver;

import app.core3.SchedulerProvider;
import app.driver2.DriverInteractor;
import app.informationscreen.di.OrderService;
import app.network4.NetworkStateManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProfileSettingsFactory implements Factory<DriverPresenterImpl> {
  /**
   * The order of these four fields matches the constructor, create, get and newProfileSettings;
   * adding a dependency means changing all four.
   */
  private final Provider<DriverInteractor> localization;

  private final Provider<OrderService> timerFactory;

  private final Provider<NetworkStateManager> imageLoader;

  private final Provider<SchedulerProvider> networkMonitor;

  private ProfileSettingsFactory(
      Provider<DriverInteractor> localization,
      Provider<OrderService> timerFactory,
      Provider<NetworkStateManager> imageLoader,
      Provider<SchedulerProvider> networkMonitor) {
    this.localization = localization;
    this.timerFactory = timerFactory;
    this.imageLoader = imageLoader;
    this.networkMonitor = networkMonitor;
  }

  @Override
  public DriverPresenterImpl get() {
    // A provider that throws stops construction here. The four argument types differ, so a swapped
    // argument is a compile error, not a silent miswiring.
    return newProfileSettings(
        localization.get(), timerFactory.get(), imageLoader.get(), networkMonitor.get());
  }

  /**
   * Only stores the providers; nothing is resolved until get().
   */
  public static ProfileSettingsFactory create(
      Provider<DriverInteractor> localization,
      Provider<OrderService> timerFactory,
      Provider<NetworkStateManager> imageLoader,
      Provider<SchedulerProvider> networkMonitor) {
    return new ProfileSettingsFactory(localization, timerFactory, imageLoader, networkMonitor);
  }

  /**
   * For callers that already hold all four instances; every call constructs a new
   * DriverPresenterImpl.
   */
  public static DriverPresenterImpl newProfileSettings(
      DriverInteractor localization,
      OrderService timerFactory,
      NetworkStateManager imageLoader,
      SchedulerProvider networkMonitor) {
    return new DriverPresenterImpl(localization, timerFactory, imageLoader, networkMonitor);
  }
}
