/*
 * Dagger factory for AddressPickerInteractorImpl, which needs ten collaborators. create stores one
 * provider for each collaborator. get pulls a value from every provider and hands them to
 * newInstance, which passes them to the constructor by position. Every get builds a new interactor
 * and queries all ten providers, so each provider's own scoping decides whether collaborators are
 * shared between interactors.
 */
package app.address3;

import app.address2.AddressForm;

import address.search.FulltextAddressSearch;

import app.core3.ResourceProvider;

import app.errorlogging.ErrorLogger;

import app.order.preparing.PreparingOrderInteractor;

import cyralia.LastAddressesInteractor;

import app.configuration.CitySettingsInteractor;

import address.select.AddressSelector;

import location.GpsLocationRepository;

import app.address.picker2.AddressPickerBridge;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ScreenFactory implements Factory<AddressPickerInteractorImpl> {
  /**
   * The provider field names do not follow their types, so go by the declared type. For example,
   * gatewayProvider yields an AddressPickerBridge and clockProvider a PreparingOrderInteractor.
   */
  private final Provider<AddressPickerBridge> gatewayProvider;

  private final Provider<LastAddressesInteractor> storageProvider;

  private final Provider<PreparingOrderInteractor> clockProvider;

  private final Provider<FulltextAddressSearch> settingsProvider;

  private final Provider<AddressSelector> analyticsProvider;

  private final Provider<GpsLocationRepository> networkProvider;

  private final Provider<CitySettingsInteractor> cacheProvider;

  private final Provider<ResourceProvider> resourcesProvider;

  private final Provider<AddressForm> routerProvider;

  private final Provider<ErrorLogger> callbacksProvider;

  /**
   * Private, so instances come only through create. The providers are stored as given, with no
   * null checks.
   */
  private ScreenFactory(Provider<AddressPickerBridge> gatewayProvider,
      Provider<LastAddressesInteractor> storageProvider,
      Provider<PreparingOrderInteractor> clockProvider,
      Provider<FulltextAddressSearch> settingsProvider,
      Provider<AddressSelector> analyticsProvider,
      Provider<GpsLocationRepository> networkProvider,
      Provider<CitySettingsInteractor> cacheProvider,
      Provider<ResourceProvider> resourcesProvider, Provider<AddressForm> routerProvider,
      Provider<ErrorLogger> callbacksProvider) {
    this.gatewayProvider = gatewayProvider;
    this.storageProvider = storageProvider;
    this.clockProvider = clockProvider;
    this.settingsProvider = settingsProvider;
    this.analyticsProvider = analyticsProvider;
    this.networkProvider = networkProvider;
    this.cacheProvider = cacheProvider;
    this.resourcesProvider = resourcesProvider;
    this.routerProvider = routerProvider;
    this.callbacksProvider = callbacksProvider;
  }

  /**
   * Forwards the ten providers unchanged to the private constructor.
   */
  public static ScreenFactory create(Provider<AddressPickerBridge> gatewayProvider,
      Provider<LastAddressesInteractor> storageProvider,
      Provider<PreparingOrderInteractor> clockProvider,
      Provider<FulltextAddressSearch> settingsProvider,
      Provider<AddressSelector> analyticsProvider,
      Provider<GpsLocationRepository> networkProvider,
      Provider<CitySettingsInteractor> cacheProvider,
      Provider<ResourceProvider> resourcesProvider, Provider<AddressForm> routerProvider,
      Provider<ErrorLogger> callbacksProvider) {
    return new ScreenFactory(gatewayProvider, storageProvider, clockProvider, settingsProvider, analyticsProvider, networkProvider, cacheProvider, resourcesProvider, routerProvider, callbacksProvider);
  }

  /**
   * Arguments reach the constructor by position, so this parameter list and the call in get must
   * keep the same order.
   */
  public static AddressPickerInteractorImpl newInstance(AddressPickerBridge bridge,
      LastAddressesInteractor lastAddressInteractor,
      PreparingOrderInteractor preparingOrderInteractor,
      FulltextAddressSearch addressFulltextSearch, AddressSelector analyticsManager,
      GpsLocationRepository gpsLocationRepository, CitySettingsInteractor citySettingsInteractor,
      ResourceProvider resourceProvider, AddressForm addAddressRouter, ErrorLogger errorLogger) {
    return new AddressPickerInteractorImpl(bridge, lastAddressInteractor, preparingOrderInteractor, addressFulltextSearch, analyticsManager, gpsLocationRepository, citySettingsInteractor, resourceProvider, addAddressRouter, errorLogger);
  }

  @Override
  public AddressPickerInteractorImpl get() {
    // Each provider is called once per get, in the order newInstance expects: bridge, last
    // addresses, preparing order, fulltext search, selector, GPS location, city settings,
    // resources, address form, error logger.
    return newInstance(gatewayProvider.get(), storageProvider.get(), clockProvider.get(), settingsProvider.get(), analyticsProvider.get(), networkProvider.get(), cacheProvider.get(), resourcesProvider.get(), routerProvider.get(), callbacksProvider.get());
  }
}
