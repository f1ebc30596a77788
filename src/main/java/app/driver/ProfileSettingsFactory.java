package app.driver;

import app.core3.SchedulerProvider;
import app.driver2.DriverInteractor;
import app.informationscreen.di.OrderService;
import network.NetworkStateManager;

import uz.d_2;
import uz.i_2;

/**
 * Builds DriverPresenterImpl from four providers; field names do not match their types.
 */
public final class ProfileSettingsFactory implements d_2<DriverPresenterImpl> {
  private final i_2<DriverInteractor> localization;

  private final i_2<OrderService> timerFactory;

  private final i_2<NetworkStateManager> imageLoader;

  private final i_2<SchedulerProvider> networkMonitor;

  private ProfileSettingsFactory(
      i_2<DriverInteractor> localization,
      i_2<OrderService> timerFactory,
      i_2<NetworkStateManager> imageLoader,
      i_2<SchedulerProvider> networkMonitor) {
    this.localization = localization;
    this.timerFactory = timerFactory;
    this.imageLoader = imageLoader;
    this.networkMonitor = networkMonitor;
  }

  @Override
  public DriverPresenterImpl get() {
    // Order must match the DriverPresenterImpl constructor; each call creates a new presenter.
    return newProfileSettings(
        localization.get(), timerFactory.get(), imageLoader.get(), networkMonitor.get());
  }

  public static ProfileSettingsFactory create(
      i_2<DriverInteractor> localization,
      i_2<OrderService> timerFactory,
      i_2<NetworkStateManager> imageLoader,
      i_2<SchedulerProvider> networkMonitor) {
    return new ProfileSettingsFactory(localization, timerFactory, imageLoader, networkMonitor);
  }

  public static DriverPresenterImpl newProfileSettings(
      DriverInteractor localization,
      OrderService timerFactory,
      NetworkStateManager imageLoader,
      SchedulerProvider networkMonitor) {
    return new DriverPresenterImpl(localization, timerFactory, imageLoader, networkMonitor);
  }
}
