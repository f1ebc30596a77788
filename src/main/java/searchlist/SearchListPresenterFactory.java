/*
 * Builds SearchListPresenterImpl objects from eight dependencies: full-text address search, last
 * and favourite address interactors, the preparing-order interactor, a resource provider, a GPS
 * location repository, city settings and an address formatter. create() stores one Provider handle
 * per dependency and resolves none of them. get() resolves all eight and forwards them through the
 * static provide() to the presenter constructor, keeping the same order at every step. No result
 * is cached, so each get() call builds a new presenter.
 */
package searchlist;

import com.zennomex.presentation.search.searchaddress.searchlist.presenter.SearchListPresenterImpl;

import address.search.FulltextAddressSearch;

import app.address2.AddressFormatter;

import app.core3.ResourceProvider;

import app.di.settings.FavoriteAddressesInteractor;

import app.order.preparing.PreparingOrderInteractor;

import app.configuration.CitySettingsInteractor;

import gps.GpsLocationRepository;

import cyralia.LastAddressesInteractor;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SearchListPresenterFactory implements Factory<SearchListPresenterImpl> {
  /**
   * Resolved first in get(), since Java evaluates arguments left to right.
   */
  private final Provider<FulltextAddressSearch> fulltextAddressSearch;

  private final Provider<LastAddressesInteractor> lastAddressesInteractor;

  private final Provider<FavoriteAddressesInteractor> favoriteAddressesInteractor;

  private final Provider<PreparingOrderInteractor> preparingOrderInteractor;

  private final Provider<ResourceProvider> resourceProvider;

  private final Provider<GpsLocationRepository> gpsLocationRepository;

  private final Provider<CitySettingsInteractor> citySettingsInteractor;

  private final Provider<AddressFormatter> addressFormatter;

  /**
   * Private so instances come only from create(); the handles are stored as passed, with no null
   * checks, so a null handle fails with a NullPointerException only when get() dereferences it.
   */
  private SearchListPresenterFactory(Provider<FulltextAddressSearch> fulltextAddressSearch, Provider<LastAddressesInteractor> lastAddressesInteractor,
                                     Provider<FavoriteAddressesInteractor> favoriteAddressesInteractor, Provider<PreparingOrderInteractor> preparingOrderInteractor,
                                     Provider<ResourceProvider> resourceProvider, Provider<GpsLocationRepository> gpsLocationRepository,
                                     Provider<CitySettingsInteractor> citySettingsInteractor, Provider<AddressFormatter> addressFormatter) {
    this.fulltextAddressSearch = fulltextAddressSearch;
    this.lastAddressesInteractor = lastAddressesInteractor;
    this.favoriteAddressesInteractor = favoriteAddressesInteractor;
    this.preparingOrderInteractor = preparingOrderInteractor;
    this.resourceProvider = resourceProvider;
    this.gpsLocationRepository = gpsLocationRepository;
    this.citySettingsInteractor = citySettingsInteractor;
    this.addressFormatter = addressFormatter;
  }

  /**
   * Takes the same eight handles in the same order as the constructor and simply delegates to it.
   */
  public static SearchListPresenterFactory create(Provider<FulltextAddressSearch> fulltextAddressSearch, Provider<LastAddressesInteractor> lastAddressesInteractor,
                                                  Provider<FavoriteAddressesInteractor> favoriteAddressesInteractor,
                                                  Provider<PreparingOrderInteractor> preparingOrderInteractor, Provider<ResourceProvider> resourceProvider,
                                                  Provider<GpsLocationRepository> gpsLocationRepository, Provider<CitySettingsInteractor> citySettingsInteractor,
                                                  Provider<AddressFormatter> addressFormatter) {
    return new SearchListPresenterFactory(fulltextAddressSearch, lastAddressesInteractor, favoriteAddressesInteractor, preparingOrderInteractor,
            resourceProvider, gpsLocationRepository, citySettingsInteractor, addressFormatter);
  }

  /**
   * For callers that already hold ready instances; each is forwarded unchanged to the presenter
   * constructor, in the order the parameters are declared.
   */
  public static SearchListPresenterImpl provide(FulltextAddressSearch fulltextAddressSearch, LastAddressesInteractor lastAddressesInteractor,
                                                FavoriteAddressesInteractor favoriteAddressesInteractor,
                                                PreparingOrderInteractor preparingOrderInteractor, ResourceProvider resourceProvider,
                                                GpsLocationRepository gpsLocationRepository, CitySettingsInteractor citySettingsInteractor,
                                                AddressFormatter addressFormatter) {
    return new SearchListPresenterImpl(fulltextAddressSearch, lastAddressesInteractor, favoriteAddressesInteractor,
            preparingOrderInteractor, resourceProvider, gpsLocationRepository, citySettingsInteractor, addressFormatter);
  }

  @Override
  public SearchListPresenterImpl get() {
    // Every Provider is resolved on each call; if one throws, the ones after it in this argument
    // list are not resolved and no presenter is returned. Whether the dependencies are shared
    // between presenters depends on the Provider instances given to create().
    return provide(this.fulltextAddressSearch.get(), this.lastAddressesInteractor.get(), this.favoriteAddressesInteractor.get(),
            this.preparingOrderInteractor.get(), this.resourceProvider.get(), this.gpsLocationRepository.get(),
            this.citySettingsInteractor.get(), this.addressFormatter.get());
  }
}
