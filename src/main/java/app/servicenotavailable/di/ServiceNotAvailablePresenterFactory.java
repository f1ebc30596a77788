/*
 * Builds ServiceNotAvailablePresenterImpl instances for Dagger. create stores seven providers.
 * Each get() call takes one value from every provider and passes the values through newInstance to
 * the presenter constructor. newInstance can also be called directly when the seven dependencies
 * are already resolved. Values reach the constructor by position, so the fields, create,
 * newInstance and get must all keep the same parameter order.
 */
package app.servicenotavailable.di;

import com.zennomex.presentation.main.mainfragment.servicenotavailable.presenter.ServiceNotAvailablePresenterImpl;

import app.main.MainScreenStateController;

import app.order.preparing.PreparingOrderPresenter;

import app.addresspicker4.AddressPickerEvents;

import app.order.domain.OrderRepository;

import app.core.resources.ResourceProvider;

import app.helpers.DeviceHelper;

import app.analytics.AppEventTracker;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ServiceNotAvailablePresenterFactory implements Factory<ServiceNotAvailablePresenterImpl> {
  /**
   * The seven provider fields are set once in the constructor and read on every get(). None is
   * checked for null here, so a null provider fails only when get() calls it.
   */
  private final Provider<MainScreenStateController> routerProvider;

  private final Provider<PreparingOrderPresenter> resourcesProvider;

  private final Provider<AddressPickerEvents> connectivityProvider;

  private final Provider<OrderRepository> sessionProvider;

  private final Provider<ResourceProvider> analyticsProvider;

  private final Provider<DeviceHelper> navigatorProvider;

  private final Provider<AppEventTracker> settingsProvider;

  /**
   * Private, so instances come only from create.
   */
  private ServiceNotAvailablePresenterFactory(Provider<MainScreenStateController> routerProvider,
      Provider<PreparingOrderPresenter> resourcesProvider,
      Provider<AddressPickerEvents> connectivityProvider, Provider<OrderRepository> sessionProvider,
      Provider<ResourceProvider> analyticsProvider, Provider<DeviceHelper> navigatorProvider,
      Provider<AppEventTracker> settingsProvider) {

    this.routerProvider = routerProvider;
    this.resourcesProvider = resourcesProvider;
    this.connectivityProvider = connectivityProvider;
    this.sessionProvider = sessionProvider;
    this.analyticsProvider = analyticsProvider;
    this.navigatorProvider = navigatorProvider;
    this.settingsProvider = settingsProvider;
  }

  public static ServiceNotAvailablePresenterFactory create(
      Provider<MainScreenStateController> routerProvider,
      Provider<PreparingOrderPresenter> resourcesProvider,
      Provider<AddressPickerEvents> connectivityProvider, Provider<OrderRepository> sessionProvider,
      Provider<ResourceProvider> analyticsProvider, Provider<DeviceHelper> navigatorProvider,
      Provider<AppEventTracker> settingsProvider) {

    return new ServiceNotAvailablePresenterFactory(routerProvider, resourcesProvider, connectivityProvider, sessionProvider, analyticsProvider, navigatorProvider, settingsProvider);
  }

  public static ServiceNotAvailablePresenterImpl newInstance(MainScreenStateController router,
      PreparingOrderPresenter resources, AddressPickerEvents connectivity, OrderRepository session,
      ResourceProvider analytics, DeviceHelper navigator, AppEventTracker settings) {

    return new ServiceNotAvailablePresenterImpl(router, resources, connectivity, session, analytics, navigator, settings);
  }

  @Override
  public ServiceNotAvailablePresenterImpl get() {
    return newInstance(routerProvider.get(), resourcesProvider.get(), connectivityProvider.get(), sessionProvider.get(), analyticsProvider.get(), navigatorProvider.get(), settingsProvider.get());
  }
}
