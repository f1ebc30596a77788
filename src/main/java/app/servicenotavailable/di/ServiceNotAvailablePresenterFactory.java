package app.servicenotavailable.di;

import com.zennomex.presentation.main.mainfragment.servicenotavailable.presenter.ServiceNotAvailablePresenterImpl;

import app.main2.MainScreenStateController;

import app.order.preparing.SolbeDorInteractor;

import app.address.picker2.AddressPickerBridge;

import app.informationscreen.di.OrderService;

import app.core3.ResourceProvider;

import app.order.helpers.SystemActionsHelper;

import app.analytics.AnalyticsEvents;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Holds one provider per ServiceNotAvailablePresenterImpl constructor argument and resolves all
 * seven only when get() is called.
 */
public final class ServiceNotAvailablePresenterFactory implements Factory<ServiceNotAvailablePresenterImpl> {
  private final Provider<MainScreenStateController> routerProvider;

  private final Provider<SolbeDorInteractor> resourcesProvider;

  private final Provider<AddressPickerBridge> connectivityProvider;

  private final Provider<OrderService> sessionProvider;

  private final Provider<ResourceProvider> analyticsProvider;

  private final Provider<SystemActionsHelper> navigatorProvider;

  private final Provider<AnalyticsEvents> settingsProvider;

  private ServiceNotAvailablePresenterFactory(Provider<MainScreenStateController> routerProvider,
      Provider<SolbeDorInteractor> resourcesProvider,
      Provider<AddressPickerBridge> connectivityProvider, Provider<OrderService> sessionProvider,
      Provider<ResourceProvider> analyticsProvider, Provider<SystemActionsHelper> navigatorProvider,
      Provider<AnalyticsEvents> settingsProvider) {

    this.routerProvider = routerProvider;
    this.resourcesProvider = resourcesProvider;
    this.connectivityProvider = connectivityProvider;
    this.sessionProvider = sessionProvider;
    this.analyticsProvider = analyticsProvider;
    this.navigatorProvider = navigatorProvider;
    this.settingsProvider = settingsProvider;
  }

  /**
   * The sole entry point, because the constructor is private. The providers are only stored here,
   * so resolution failures appear on get().
   */
  public static ServiceNotAvailablePresenterFactory create(
      Provider<MainScreenStateController> routerProvider,
      Provider<SolbeDorInteractor> resourcesProvider,
      Provider<AddressPickerBridge> connectivityProvider, Provider<OrderService> sessionProvider,
      Provider<ResourceProvider> analyticsProvider, Provider<SystemActionsHelper> navigatorProvider,
      Provider<AnalyticsEvents> settingsProvider) {

    return new ServiceNotAvailablePresenterFactory(routerProvider, resourcesProvider, connectivityProvider, sessionProvider, analyticsProvider, navigatorProvider, settingsProvider);
  }

  /**
   * Builds the presenter from already resolved values. All seven parameter types differ, so an
   * argument swap is caught at compile time.
   */
  public static ServiceNotAvailablePresenterImpl newInstance(MainScreenStateController router,
      SolbeDorInteractor resources, AddressPickerBridge connectivity, OrderService session,
      ResourceProvider analytics, SystemActionsHelper navigator, AnalyticsEvents settings) {

    return new ServiceNotAvailablePresenterImpl(router, resources, connectivity, session, analytics, navigator, settings);
  }

  @Override
  public ServiceNotAvailablePresenterImpl get() {
    // Queries every provider in constructor order and returns a new presenter on each call. No
    // instance is cached.
    return newInstance(routerProvider.get(), resourcesProvider.get(), connectivityProvider.get(), sessionProvider.get(), analyticsProvider.get(), navigatorProvider.get(), settingsProvider.get());
  }
}
