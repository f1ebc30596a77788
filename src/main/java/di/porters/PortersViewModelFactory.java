/*
 * Builds PortersViewModel objects for Dagger from eight dependencies. get() asks each stored
 * Provider for a value and passes the results to newInstance, which calls the view model
 * constructor, so every get() creates a new view model. create is the only public way to build the
 * factory, and newInstance accepts plain objects directly.
 */
package di.porters;

import app.device.PriceFormatter;

import com.zennomex.presentation.main.mainfragment.porters.viewmodel.PortersViewModel;

import app.order.helpers.PorterOptionTextFormatter;

import app.core3.ResourceProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

import preparing.PreparingOrderInteractor;
import app.options.interactor.OptionsInteractor;
import app.di.AppNotificationSource;
import app.notification2.AppNotificationFactory;
import numberformat.ApiErrorMessages;

public final class PortersViewModelFactory implements Factory<PortersViewModel> {
  /**
   * Field and parameter names in this class do not follow the types they hold; for example,
   * geoProvider supplies an AppNotificationSource and analyticProvider a PriceFormatter, so go by
   * the declared type to see which dependency goes where.
   */
  private final Provider<PreparingOrderInteractor> preparingOrderProvider;
  private final Provider<OptionsInteractor> optionsInteractorProvider;
  private final Provider<AppNotificationSource> geoProvider;
  private final Provider<AppNotificationFactory> routerProvider;
  private final Provider<ResourceProvider> resourcesProvider;
  private final Provider<ApiErrorMessages> tariffsInteractorProvider;
  private final Provider<PorterOptionTextFormatter> featureToggleProvider;
  private final Provider<PriceFormatter> analyticProvider;

  /**
   * Stores the providers without calling them, so no dependency is created until get() runs.
   */
  private PortersViewModelFactory(
      Provider<PreparingOrderInteractor> preparingOrderProvider,
      Provider<OptionsInteractor> optionsInteractorProvider,
      Provider<AppNotificationSource> geoProvider,
      Provider<AppNotificationFactory> routerProvider,
      Provider<ResourceProvider> resourcesProvider,
      Provider<ApiErrorMessages> tariffsInteractorProvider,
      Provider<PorterOptionTextFormatter> featureToggleProvider,
      Provider<PriceFormatter> analyticProvider) {
    this.preparingOrderProvider = preparingOrderProvider;
    this.optionsInteractorProvider = optionsInteractorProvider;
    this.geoProvider = geoProvider;
    this.routerProvider = routerProvider;
    this.resourcesProvider = resourcesProvider;
    this.tariffsInteractorProvider = tariffsInteractorProvider;
    this.featureToggleProvider = featureToggleProvider;
    this.analyticProvider = analyticProvider;
  }

  @Override
  public PortersViewModel get() {
    // Providers are read left to right in newInstance's parameter order; if one throws, the later
    // ones are not called and no view model is built.
    return newInstance(preparingOrderProvider.get(), optionsInteractorProvider.get(), geoProvider.get(), routerProvider.get(), resourcesProvider.get(), tariffsInteractorProvider.get(), featureToggleProvider.get(), analyticProvider.get());
  }

  public static PortersViewModelFactory create(
      Provider<PreparingOrderInteractor> preparingOrderProvider,
      Provider<OptionsInteractor> optionsInteractorProvider,
      Provider<AppNotificationSource> geoProvider,
      Provider<AppNotificationFactory> routerProvider,
      Provider<ResourceProvider> resourcesProvider,
      Provider<ApiErrorMessages> tariffsInteractorProvider,
      Provider<PorterOptionTextFormatter> featureToggleProvider,
      Provider<PriceFormatter> analyticProvider) {
    // Forwards the providers by position to the private constructor; a null provider is accepted
    // here and fails only in get().
    return new PortersViewModelFactory(preparingOrderProvider, optionsInteractorProvider, geoProvider, routerProvider, resourcesProvider, tariffsInteractorProvider, featureToggleProvider, analyticProvider);
  }

  /**
   * Can be called without providers, for example from a test, and forwards each argument unchanged
   * and in order to the PortersViewModel constructor.
   */
  public static PortersViewModel newInstance(PreparingOrderInteractor preparingOrderInteractor,
      OptionsInteractor optionsInteractor, AppNotificationSource geoInteractor,
      AppNotificationFactory locationRequestObserver, ResourceProvider resourceProvider,
      ApiErrorMessages tariffsInteractor, PorterOptionTextFormatter featureToggle,
      PriceFormatter tariffAnalytics) {
    return new PortersViewModel(preparingOrderInteractor, optionsInteractor, geoInteractor, locationRequestObserver, resourceProvider, tariffsInteractor, featureToggle, tariffAnalytics);
  }
}
