/*
 * Builds AddressPickerRepositoryImpl objects for dependency injection. create stores six
 * providers, and each get() pulls one value from every provider and hands them to newInstance,
 * which calls the constructor. newInstance can also be called directly with values already at
 * hand, skipping the providers. The factory keeps no state beyond its six final provider
 * references, so one factory can serve any number of get() calls.
 */
package app.addresspicker3;

import dagger.internal.Factory;
import dagger.internal.Provider;

import app.order.domain.OrderRepository;
import app.order.preparing.PreparingOrderPresenter;
import location4.LocationRepository;
import favorites.FavoriteAddressesInteractor;
import suggestions.AddressSuggestions;
import addressformat.AddressFormatter;

public final class PaymentsFactory implements Factory<AddressPickerRepositoryImpl> {
  private final Provider<OrderRepository> apiProvider;

  private final Provider<PreparingOrderPresenter> storageProvider;

  private final Provider<LocationRepository> trackerProvider;

  private final Provider<FavoriteAddressesInteractor> geoProvider;

  private final Provider<AddressSuggestions> priceProvider;

  private final Provider<AddressFormatter> paymentProvider;

  /**
   * Private, so instances come only from create; each provider reference is stored as given with
   * no null check, and a null one fails only when get() calls it.
   */
  private PaymentsFactory(Provider<OrderRepository> apiProvider,
      Provider<PreparingOrderPresenter> storageProvider,
      Provider<LocationRepository> trackerProvider,
      Provider<FavoriteAddressesInteractor> geoProvider,
      Provider<AddressSuggestions> priceProvider,
      Provider<AddressFormatter> paymentProvider) {
    this.apiProvider = apiProvider;
    this.storageProvider = storageProvider;
    this.trackerProvider = trackerProvider;
    this.geoProvider = geoProvider;
    this.priceProvider = priceProvider;
    this.paymentProvider = paymentProvider;
  }

  public static PaymentsFactory create(
      Provider<OrderRepository> apiProvider,
      Provider<PreparingOrderPresenter> storageProvider,
      Provider<LocationRepository> trackerProvider,
      Provider<FavoriteAddressesInteractor> geoProvider,
      Provider<AddressSuggestions> priceProvider,
      Provider<AddressFormatter> paymentProvider) {
    return new PaymentsFactory(apiProvider, storageProvider, trackerProvider, geoProvider, priceProvider, paymentProvider);
  }

  public static AddressPickerRepositoryImpl newInstance(OrderRepository api, PreparingOrderPresenter storage, LocationRepository tracker, FavoriteAddressesInteractor geoHelper, AddressSuggestions priceHelper, AddressFormatter paymentHelper) {
    return new AddressPickerRepositoryImpl(api, storage, tracker, geoHelper, priceHelper, paymentHelper);
  }

  @Override
  public AddressPickerRepositoryImpl get() {
    // Each call queries all six providers once, left to right in argument order, and returns a new
    // object: three get() calls make eighteen provider reads and three separate
    // AddressPickerRepositoryImpl objects.
    return newInstance(apiProvider.get(), storageProvider.get(), trackerProvider.get(), geoProvider.get(), priceProvider.get(), paymentProvider.get());
  }
}
