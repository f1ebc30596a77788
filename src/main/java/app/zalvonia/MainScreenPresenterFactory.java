/*
 * Builds TariffsPresenter objects for Dagger from twelve dependencies, the first being the
 * MainScreenView the presenter works with. Each dependency sits behind its own Provider, and get()
 * reads all twelve and forwards them to newInstance, which calls the TariffsPresenter constructor,
 * so each get() yields a new presenter. The private constructor leaves create as the only way to
 * make the factory, and newInstance lets callers build a presenter from objects they already hold.
 */
package app.zalvonia;

import app.ui.util.DeeplinkUtils;

import app.core3.ResourceProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

import app.main2.MainScreenView;
import tariffs2.TariffsInteractor;
import app.informationscreen.di.OrderService;
import preparing.PreparingOrderInteractor;
import app.analytics2.TariffEventTracker;
import app.settings.AppPreferences;
import app.configuration.CitySettingsInteractor;
import app.configuration.CrossCitySettingsInteractor;
import app.device.PriceFormatter;
import app.log.TaggedLogger;

public final class MainScreenPresenterFactory implements Factory<TariffsPresenter> {
  /**
   * The view is supplied through a provider like every other dependency, so the presenter receives
   * whatever view the provider returns at the moment get() runs.
   */
  private final Provider<MainScreenView> tariffsUserViewProvider;

  private final Provider<TariffsInteractor> tariffsInteractorProvider;

  private final Provider<OrderService> orderServiceProvider;

  private final Provider<PreparingOrderInteractor> preparingOrderInteractorProvider;

  private final Provider<ResourceProvider> resourceIdsProvider;

  private final Provider<TariffEventTracker> tariffEventsProvider;

  private final Provider<DeeplinkUtils> deeplinkUtilsProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<CitySettingsInteractor> citySettingsInteractorProvider;

  private final Provider<CrossCitySettingsInteractor> crossCitySettingsInteractorProvider;

  private final Provider<PriceFormatter> priceFormatterProvider;

  private final Provider<TaggedLogger> timberWrapperProvider;

  /**
   * Only stores the twelve providers; no provider is called here, so building the factory creates
   * no dependencies.
   */
  private MainScreenPresenterFactory(
      Provider<MainScreenView> tariffsUserViewProvider,
      Provider<TariffsInteractor> tariffsInteractorProvider,
      Provider<OrderService> orderServiceProvider,
      Provider<PreparingOrderInteractor> preparingOrderInteractorProvider,
      Provider<ResourceProvider> resourceIdsProvider,
      Provider<TariffEventTracker> tariffEventsProvider,
      Provider<DeeplinkUtils> deeplinkUtilsProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<CitySettingsInteractor> citySettingsInteractorProvider,
      Provider<CrossCitySettingsInteractor> crossCitySettingsInteractorProvider,
      Provider<PriceFormatter> priceFormatterProvider,
      Provider<TaggedLogger> timberWrapperProvider) {
    this.tariffsUserViewProvider = tariffsUserViewProvider;
    this.tariffsInteractorProvider = tariffsInteractorProvider;
    this.orderServiceProvider = orderServiceProvider;
    this.preparingOrderInteractorProvider = preparingOrderInteractorProvider;
    this.resourceIdsProvider = resourceIdsProvider;
    this.tariffEventsProvider = tariffEventsProvider;
    this.deeplinkUtilsProvider = deeplinkUtilsProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.citySettingsInteractorProvider = citySettingsInteractorProvider;
    this.crossCitySettingsInteractorProvider = crossCitySettingsInteractorProvider;
    this.priceFormatterProvider = priceFormatterProvider;
    this.timberWrapperProvider = timberWrapperProvider;
  }

  @Override
  public TariffsPresenter get() {
    // Each provider is read once per call, in the order newInstance declares its parameters; a
    // provider that throws ends the call before any presenter is constructed, because all
    // arguments are evaluated before newInstance runs.
    return newInstance(
        tariffsUserViewProvider.get(),
        tariffsInteractorProvider.get(),
        orderServiceProvider.get(),
        preparingOrderInteractorProvider.get(),
        resourceIdsProvider.get(),
        tariffEventsProvider.get(),
        deeplinkUtilsProvider.get(),
        appPreferencesProvider.get(),
        citySettingsInteractorProvider.get(),
        crossCitySettingsInteractorProvider.get(),
        priceFormatterProvider.get(),
        timberWrapperProvider.get());
  }

  /**
   * Used to obtain the factory; arguments are taken as given, so a null provider surfaces only as
   * a NullPointerException in a later get().
   */
  public static MainScreenPresenterFactory create(
      Provider<MainScreenView> tariffsUserViewProvider,
      Provider<TariffsInteractor> tariffsInteractorProvider,
      Provider<OrderService> orderServiceProvider,
      Provider<PreparingOrderInteractor> preparingOrderInteractorProvider,
      Provider<ResourceProvider> resourceIdsProvider,
      Provider<TariffEventTracker> tariffEventsProvider,
      Provider<DeeplinkUtils> deeplinkUtilsProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<CitySettingsInteractor> citySettingsInteractorProvider,
      Provider<CrossCitySettingsInteractor> crossCitySettingsInteractorProvider,
      Provider<PriceFormatter> priceFormatterProvider,
      Provider<TaggedLogger> timberWrapperProvider) {
    // Passes the providers on by position, so this list must stay in the same order as the
    // constructor's parameters.
    return new MainScreenPresenterFactory(tariffsUserViewProvider, tariffsInteractorProvider, orderServiceProvider, preparingOrderInteractorProvider, resourceIdsProvider, tariffEventsProvider, deeplinkUtilsProvider, appPreferencesProvider, citySettingsInteractorProvider, crossCitySettingsInteractorProvider, priceFormatterProvider, timberWrapperProvider);
  }

  /**
   * Works with plain objects, for instance in a test, since it skips the providers and only
   * forwards each value to the TariffsPresenter constructor.
   */
  public static TariffsPresenter newInstance(MainScreenView tariffsUserView,
      TariffsInteractor tariffsInteractor, OrderService orderService,
      PreparingOrderInteractor preparingOrderInteractor, ResourceProvider resourceProvider,
      TariffEventTracker tariffEvents, DeeplinkUtils deeplinkUtils,
      AppPreferences appPreferences, CitySettingsInteractor citySettingsInteractor,
      CrossCitySettingsInteractor crossCitySettingsInteractor, PriceFormatter priceFormatter,
      TaggedLogger timberWrapper) {
    // The twelve values reach the constructor in the order they were received; keep this list, the
    // parameters above and the calls in get() aligned when the presenter's dependencies change.
    return new TariffsPresenter(tariffsUserView, tariffsInteractor, orderService, preparingOrderInteractor, resourceProvider, tariffEvents, deeplinkUtils, appPreferences, citySettingsInteractor, crossCitySettingsInteractor, priceFormatter, timberWrapper);
  }
}
