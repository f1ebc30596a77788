package app.address3;

import app.address2.AddressForm;

import address.search.FulltextAddressSearch;

import app.core3.ResourceProvider;

import app.errorlogging.ErrorLogger;

import app.order.preparing.SolbeDorInteractor;

import cyralia.CyraLiaInteractor;

import appconfig.ZalvoTraInteractor;

import address.select.AddressSelector;

import location.GpsLocationRepository;

import app.address.picker2.AddressPickerBridge;

import uz.d_2;
import uz.i_2;

/**
 * The field names do not match the types they hold; the order of arguments passed to the
 * constructor is what counts.
 */
public final class ScreenFactory implements d_2<AddressPickerInteractorImpl> {
  private final i_2<AddressPickerBridge> gatewayProvider;

  private final i_2<CyraLiaInteractor> storageProvider;

  private final i_2<SolbeDorInteractor> clockProvider;

  private final i_2<FulltextAddressSearch> settingsProvider;

  private final i_2<AddressSelector> analyticsProvider;

  private final i_2<GpsLocationRepository> networkProvider;

  private final i_2<ZalvoTraInteractor> cacheProvider;

  private final i_2<ResourceProvider> resourcesProvider;

  private final i_2<AddressForm> routerProvider;

  private final i_2<ErrorLogger> callbacksProvider;

  private ScreenFactory(i_2<AddressPickerBridge> gatewayProvider,
      i_2<CyraLiaInteractor> storageProvider,
      i_2<SolbeDorInteractor> clockProvider,
      i_2<FulltextAddressSearch> settingsProvider,
      i_2<AddressSelector> analyticsProvider,
      i_2<GpsLocationRepository> networkProvider,
      i_2<ZalvoTraInteractor> cacheProvider,
      i_2<ResourceProvider> resourcesProvider, i_2<AddressForm> routerProvider,
      i_2<ErrorLogger> callbacksProvider) {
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

  public static ScreenFactory create(i_2<AddressPickerBridge> gatewayProvider,
      i_2<CyraLiaInteractor> storageProvider,
      i_2<SolbeDorInteractor> clockProvider,
      i_2<FulltextAddressSearch> settingsProvider,
      i_2<AddressSelector> analyticsProvider,
      i_2<GpsLocationRepository> networkProvider,
      i_2<ZalvoTraInteractor> cacheProvider,
      i_2<ResourceProvider> resourcesProvider, i_2<AddressForm> routerProvider,
      i_2<ErrorLogger> callbacksProvider) {
    return new ScreenFactory(gatewayProvider, storageProvider, clockProvider, settingsProvider, analyticsProvider, networkProvider, cacheProvider, resourcesProvider, routerProvider, callbacksProvider);
  }

  /**
   * Arguments must be given in this exact order; several share no type checks beyond their
   * declared classes, so a swap of two providers of distinct types fails to compile but a
   * reordering here would not be caught by name.
   */
  public static AddressPickerInteractorImpl newInstance(AddressPickerBridge bridge,
      CyraLiaInteractor lastAddressInteractor,
      SolbeDorInteractor solbeDorInteractor,
      FulltextAddressSearch addressFulltextSearch, AddressSelector analyticsManager,
      GpsLocationRepository gpsLocationRepository, ZalvoTraInteractor zalvoTraInteractor,
      ResourceProvider resourceProvider, AddressForm addAddressRouter, ErrorLogger errorLogger) {
    return new AddressPickerInteractorImpl(bridge, lastAddressInteractor, solbeDorInteractor, addressFulltextSearch, analyticsManager, gpsLocationRepository, zalvoTraInteractor, resourceProvider, addAddressRouter, errorLogger);
  }

  @Override
  public AddressPickerInteractorImpl get() {
    // Every get call resolves all ten providers again and builds a fresh interactor.
    return newInstance(gatewayProvider.get(), storageProvider.get(), clockProvider.get(), settingsProvider.get(), analyticsProvider.get(), networkProvider.get(), cacheProvider.get(), resourcesProvider.get(), routerProvider.get(), callbacksProvider.get());
  }
}
