/*
 * Dagger factory for CheckablePresenter, which depends on nine collaborators. create captures one
 * provider for each; every get resolves all nine and passes them through newInstance to the
 * constructor, so each call yields a new presenter. newInstance also builds a presenter directly
 * from values already at hand.
 */
package app.wiring;

import app.analytics.AnalyticsEvents;
import app.core3.ResourceProvider;
import app.core3.SchedulerProvider;
import app.informationscreen.di.OrderService;
import location5.LocationSource2;
import app.main2.MainScreenStateController;
import app.main2.MainScreenView;
import app.order.helpers.SystemActionsHelper;
import app.settings.AppPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class WiringFactory implements Factory<CheckablePresenter> {
  /**
   * providerA through providerI match the nine constructor parameters in order: MainScreenView,
   * LocationSource2, MainScreenStateController, AppPreferences, SystemActionsHelper,
   * ResourceProvider, SchedulerProvider, OrderService, AnalyticsEvents.
   */
  private final Provider<MainScreenView> providerA;

  private final Provider<LocationSource2> providerB;

  private final Provider<MainScreenStateController> providerC;

  private final Provider<AppPreferences> providerD;

  private final Provider<SystemActionsHelper> providerE;

  private final Provider<ResourceProvider> providerF;

  private final Provider<SchedulerProvider> providerG;

  private final Provider<OrderService> providerH;

  private final Provider<AnalyticsEvents> providerI;

  private WiringFactory(Provider<MainScreenView> providerA, Provider<LocationSource2> providerB,
      Provider<MainScreenStateController> providerC, Provider<AppPreferences> providerD,
      Provider<SystemActionsHelper> providerE, Provider<ResourceProvider> providerF,
      Provider<SchedulerProvider> providerG, Provider<OrderService> providerH,
      Provider<AnalyticsEvents> providerI) {
    this.providerA = providerA;
    this.providerB = providerB;
    this.providerC = providerC;
    this.providerD = providerD;
    this.providerE = providerE;
    this.providerF = providerF;
    this.providerG = providerG;
    this.providerH = providerH;
    this.providerI = providerI;
  }

  public static WiringFactory create(Provider<MainScreenView> mainScreenViewProvider,
      Provider<LocationSource2> locationSource2Provider, Provider<MainScreenStateController> mainScreenStateControllerProvider,
      Provider<AppPreferences> appPreferencesProvider, Provider<SystemActionsHelper> systemActionsHelperProvider,
      Provider<ResourceProvider> resourceProviderProvider, Provider<SchedulerProvider> schedulerProviderProvider,
      Provider<OrderService> orderServiceProvider, Provider<AnalyticsEvents> analyticsEventsProvider) {
    // Every provider has a distinct type parameter, so a reordering mistake here or in get shows
    // up as a compile error rather than as wrong wiring.
    return new WiringFactory(mainScreenViewProvider, locationSource2Provider, mainScreenStateControllerProvider, appPreferencesProvider, systemActionsHelperProvider, resourceProviderProvider, schedulerProviderProvider, orderServiceProvider, analyticsEventsProvider);
  }

  public static CheckablePresenter newInstance(MainScreenView mainScreenView,
      LocationSource2 locationSource2, MainScreenStateController mainScreenStateController,
      AppPreferences appPreferences, SystemActionsHelper systemActionsHelper,
      ResourceProvider resourceProvider, SchedulerProvider schedulerProvider,
      OrderService orderService, AnalyticsEvents analyticsEvents) {
    return new CheckablePresenter(mainScreenView, locationSource2, mainScreenStateController, appPreferences, systemActionsHelper, resourceProvider, schedulerProvider, orderService, analyticsEvents);
  }

  @Override
  public CheckablePresenter get() {
    // All nine providers are queried on each call, in field order A to I, before the constructor
    // runs; an exception from any of them stops creation.
    return newInstance(providerA.get(), providerB.get(), providerC.get(), providerD.get(), providerE.get(), providerF.get(), providerG.get(), providerH.get(), providerI.get());
  }
}
