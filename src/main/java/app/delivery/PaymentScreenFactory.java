/*
 * Builds MainBottomSheetController for Dagger from nine providers: map offsets, logging, the
 * rating launcher, the curtain toggle, main screen state, resources, the curtain controller and
 * manager, and feature toggles. create() keeps the providers without resolving them. get()
 * resolves all nine and passes them to createInstance(), which constructs a new controller.
 * createInstance() also serves callers that already hold the nine objects.
 */
package app.delivery;

import app.core.resources.ResourceProvider;
import app.feature.toggle.FeatureToggleStore;
import app.main.MainScreenStateController;
import app.map.offset.MapOffsetProvider;
import dagger.internal.Factory;
import dagger.internal.Provider;
import curtain.CurtainController;
import curtain.CurtainManager;
import logging.Logger;
import rating.launch.RatingFragmentLauncher;
import toggles.CurtainFeatureToggle;

public final class PaymentScreenFactory implements Factory<MainBottomSheetController> {
  /**
   * Each provider lines up by position with a createInstance parameter: routerProvider supplies
   * the MapOffsetProvider that goes first, and analyticsProvider supplies the FeatureToggleStore
   * that goes last.
   */
  private final Provider<MapOffsetProvider> routerProvider;

  private final Provider<Logger> interactorProvider;

  private final Provider<RatingFragmentLauncher> gatewayProvider;

  private final Provider<CurtainFeatureToggle> mapperProvider;

  private final Provider<MainScreenStateController> formatterProvider;

  private final Provider<ResourceProvider> settingsProvider;

  private final Provider<CurtainController> clockProvider;

  private final Provider<CurtainManager> resourcesProvider;

  private final Provider<FeatureToggleStore> analyticsProvider;

  /**
   * Private, so create() is the only way to obtain a factory.
   */
  private PaymentScreenFactory(
      Provider<MapOffsetProvider> routerProvider,
      Provider<Logger> interactorProvider,
      Provider<RatingFragmentLauncher> gatewayProvider,
      Provider<CurtainFeatureToggle> mapperProvider,
      Provider<MainScreenStateController> formatterProvider,
      Provider<ResourceProvider> settingsProvider,
      Provider<CurtainController> clockProvider,
      Provider<CurtainManager> resourcesProvider,
      Provider<FeatureToggleStore> analyticsProvider) {
    this.routerProvider = routerProvider;
    this.interactorProvider = interactorProvider;
    this.gatewayProvider = gatewayProvider;
    this.mapperProvider = mapperProvider;
    this.formatterProvider = formatterProvider;
    this.settingsProvider = settingsProvider;
    this.clockProvider = clockProvider;
    this.resourcesProvider = resourcesProvider;
    this.analyticsProvider = analyticsProvider;
  }

  public static PaymentScreenFactory create(
      Provider<MapOffsetProvider> routerProvider,
      Provider<Logger> interactorProvider,
      Provider<RatingFragmentLauncher> gatewayProvider,
      Provider<CurtainFeatureToggle> mapperProvider,
      Provider<MainScreenStateController> formatterProvider,
      Provider<ResourceProvider> settingsProvider,
      Provider<CurtainController> clockProvider,
      Provider<CurtainManager> resourcesProvider,
      Provider<FeatureToggleStore> analyticsProvider) {
    // The providers are stored without being resolved, so none of the dependencies is requested
    // until get().
    return new PaymentScreenFactory(routerProvider, interactorProvider, gatewayProvider, mapperProvider, formatterProvider, settingsProvider, clockProvider, resourcesProvider, analyticsProvider);
  }

  public static MainBottomSheetController createInstance(
      MapOffsetProvider router,
      Logger interactor,
      RatingFragmentLauncher gateway,
      CurtainFeatureToggle mapper,
      MainScreenStateController formatter,
      ResourceProvider settings,
      CurtainController clock,
      CurtainManager resources,
      FeatureToggleStore analytics) {
    return new MainBottomSheetController(router, interactor, gateway, mapper, formatter, settings, clock, resources, analytics);
  }

  @Override
  public MainBottomSheetController get() {
    // Arguments are evaluated left to right, so a failing provider stops the later ones from being
    // queried and no controller is returned. Each successful call constructs a separate
    // controller.
    return createInstance(routerProvider.get(), interactorProvider.get(), gatewayProvider.get(), mapperProvider.get(), formatterProvider.get(), settingsProvider.get(), clockProvider.get(), resourcesProvider.get(), analyticsProvider.get());
  }
}
