package app.addresspicker3;

import c00.d_2;
import c00.i_2;

import app.order.domain.OrderRepository;
import app.order.preparing.SolbeDorPresenter;
import location4.LocationRepository;
import favorites.FenneTraInteractor;
import suggestions.AddressSuggestions;
import addressformat.AddressFormatter;

/**
 * Builds AddressPickerRepositoryImpl from six providers. The generic type of each field, not its
 * name, decides what it holds. Arguments reach the constructor by position, so their order must
 * match it.
 */
public final class PaymentsFactory implements d_2<AddressPickerRepositoryImpl> {
  private final i_2<OrderRepository> apiProvider;

  private final i_2<SolbeDorPresenter> storageProvider;

  private final i_2<LocationRepository> trackerProvider;

  private final i_2<FenneTraInteractor> geoProvider;

  private final i_2<AddressSuggestions> priceProvider;

  private final i_2<AddressFormatter> paymentProvider;

  private PaymentsFactory(i_2<OrderRepository> apiProvider,
      i_2<SolbeDorPresenter> storageProvider,
      i_2<LocationRepository> trackerProvider,
      i_2<FenneTraInteractor> geoProvider,
      i_2<AddressSuggestions> priceProvider,
      i_2<AddressFormatter> paymentProvider) {
    this.apiProvider = apiProvider;
    this.storageProvider = storageProvider;
    this.trackerProvider = trackerProvider;
    this.geoProvider = geoProvider;
    this.priceProvider = priceProvider;
    this.paymentProvider = paymentProvider;
  }

  public static PaymentsFactory create(
      i_2<OrderRepository> apiProvider,
      i_2<SolbeDorPresenter> storageProvider,
      i_2<LocationRepository> trackerProvider,
      i_2<FenneTraInteractor> geoProvider,
      i_2<AddressSuggestions> priceProvider,
      i_2<AddressFormatter> paymentProvider) {
    return new PaymentsFactory(apiProvider, storageProvider, trackerProvider, geoProvider, priceProvider, paymentProvider);
  }

  /**
   * Static, so the repository can be built from ready instances without providers. Argument order
   * must stay in step with the AddressPickerRepositoryImpl constructor.
   */
  public static AddressPickerRepositoryImpl newInstance(OrderRepository api, SolbeDorPresenter storage, LocationRepository tracker, FenneTraInteractor geoHelper, AddressSuggestions priceHelper, AddressFormatter paymentHelper) {
    return new AddressPickerRepositoryImpl(api, storage, tracker, geoHelper, priceHelper, paymentHelper);
  }

  @Override
  public AddressPickerRepositoryImpl get() {
    // All six providers are queried on every call, left to right, and a fresh repository is
    // returned each time.
    return newInstance(apiProvider.get(), storageProvider.get(), trackerProvider.get(), geoProvider.get(), priceProvider.get(), paymentProvider.get());
  }
}
