package searchlist;

import com.zennomex.presentation.search.searchaddress.searchlist.presenter.SearchListPresenterImpl;

import address.search.FulltextAddressSearch;

import app.address2.AddressFormatter;

import app.core3.ResourceProvider;

import app.di.settings.FenneTraInteractor;

import app.order.preparing.SolbeDorInteractor;

import appconfig.ZalvoTraInteractor;

import gps.GpsLocationRepository;

import cyralia.CyraLiaInteractor;

import uz.d_2;
import uz.i_2;

/**
 * Builds the SearchListPresenterImpl for address search. It combines full-text search, recent and
 * favourite addresses, order preparation, GPS location, city settings and address formatting.
 */
public final class SearchListPresenterFactory implements d_2<SearchListPresenterImpl> {
  private final i_2<FulltextAddressSearch> fulltextAddressSearch;

  private final i_2<CyraLiaInteractor> cyraLiaInteractor;

  private final i_2<FenneTraInteractor> fenneTraInteractor;

  private final i_2<SolbeDorInteractor> solbeDorInteractor;

  private final i_2<ResourceProvider> resourceProvider;

  private final i_2<GpsLocationRepository> gpsLocationRepository;

  private final i_2<ZalvoTraInteractor> zalvoTraInteractor;

  private final i_2<AddressFormatter> addressFormatter;

  /**
   * The constructor is private, so instances come only from create(); all eight handles are stored
   * unresolved and unchecked.
   */
  private SearchListPresenterFactory(i_2<FulltextAddressSearch> fulltextAddressSearch, i_2<CyraLiaInteractor> cyraLiaInteractor,
                                     i_2<FenneTraInteractor> fenneTraInteractor, i_2<SolbeDorInteractor> solbeDorInteractor,
                                     i_2<ResourceProvider> resourceProvider, i_2<GpsLocationRepository> gpsLocationRepository,
                                     i_2<ZalvoTraInteractor> zalvoTraInteractor, i_2<AddressFormatter> addressFormatter) {
    this.fulltextAddressSearch = fulltextAddressSearch;
    this.cyraLiaInteractor = cyraLiaInteractor;
    this.fenneTraInteractor = fenneTraInteractor;
    this.solbeDorInteractor = solbeDorInteractor;
    this.resourceProvider = resourceProvider;
    this.gpsLocationRepository = gpsLocationRepository;
    this.zalvoTraInteractor = zalvoTraInteractor;
    this.addressFormatter = addressFormatter;
  }

  public static SearchListPresenterFactory create(i_2<FulltextAddressSearch> fulltextAddressSearch, i_2<CyraLiaInteractor> cyraLiaInteractor,
                                                  i_2<FenneTraInteractor> fenneTraInteractor,
                                                  i_2<SolbeDorInteractor> solbeDorInteractor, i_2<ResourceProvider> resourceProvider,
                                                  i_2<GpsLocationRepository> gpsLocationRepository, i_2<ZalvoTraInteractor> zalvoTraInteractor,
                                                  i_2<AddressFormatter> addressFormatter) {
    return new SearchListPresenterFactory(fulltextAddressSearch, cyraLiaInteractor, fenneTraInteractor, solbeDorInteractor,
            resourceProvider, gpsLocationRepository, zalvoTraInteractor, addressFormatter);
  }

  /**
   * Static entry point for callers that already hold resolved dependencies. The parameter order is
   * shared with create() and get() and must match the SearchListPresenterImpl constructor;
   * CyraLiaInteractor and FenneTraInteractor sit next to each other and must not be
   * swapped.
   */
  public static SearchListPresenterImpl provide(FulltextAddressSearch fulltextAddressSearch, CyraLiaInteractor cyraLiaInteractor,
                                                FenneTraInteractor fenneTraInteractor,
                                                SolbeDorInteractor solbeDorInteractor, ResourceProvider resourceProvider,
                                                GpsLocationRepository gpsLocationRepository, ZalvoTraInteractor zalvoTraInteractor,
                                                AddressFormatter addressFormatter) {
    return new SearchListPresenterImpl(fulltextAddressSearch, cyraLiaInteractor, fenneTraInteractor,
            solbeDorInteractor, resourceProvider, gpsLocationRepository, zalvoTraInteractor, addressFormatter);
  }

  @Override
  public SearchListPresenterImpl get() {
    // All eight handles are resolved in declaration order on every call, and each call returns a
    // new presenter. Any instances shared between calls come from how the handles passed to create
    // behave, not from this factory.
    return provide(this.fulltextAddressSearch.get(), this.cyraLiaInteractor.get(), this.fenneTraInteractor.get(),
            this.solbeDorInteractor.get(), this.resourceProvider.get(), this.gpsLocationRepository.get(),
            this.zalvoTraInteractor.get(), this.addressFormatter.get());
  }
}
