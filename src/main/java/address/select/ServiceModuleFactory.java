/*
 * Builds AddressPickerRepositoryImpl objects from six injected providers, as a Dagger Factory.
 * create() wraps the providers once. Each later get() asks every provider for a value and hands
 * all six to newInstance(), which calls the constructor. The argument order is the same in the
 * constructor, get(), create() and newInstance(), and it must match the
 * AddressPickerRepositoryImpl constructor.
 */
package address.select;

import app.address2.AddressFormatter;
import app.di.settings.FavoriteAddressesInteractor;
import app.informationscreen.di.OrderService;
import app.order.preparing.PreparingOrderInteractor;
import app.suggestions.AddressSuggestionsInteractor;
import location.GpsLocationRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * The only state is the six providers, so one factory can serve many get() calls, and each call
 * yields a new repository object.
 */
public final class ServiceModuleFactory implements Factory<AddressPickerRepositoryImpl> {
  private final Provider<OrderService> orderServiceProvider;

  private final Provider<PreparingOrderInteractor> preparingOrderInteractorProvider;

  private final Provider<GpsLocationRepository> gpsLocationRepositoryProvider;

  private final Provider<FavoriteAddressesInteractor> favoriteAddressesInteractorProvider;

  private final Provider<AddressSuggestionsInteractor> addressSuggestionsInteractorProvider;

  private final Provider<AddressFormatter> addressFormatterProvider;

  /**
   * Private, so callers go through create(). The providers are stored as given, with no null check
   * here.
   */
  private ServiceModuleFactory(Provider<OrderService> orderServiceProvider, Provider<PreparingOrderInteractor> preparingOrderInteractorProvider, Provider<GpsLocationRepository> gpsLocationRepositoryProvider, Provider<FavoriteAddressesInteractor> favoriteAddressesInteractorProvider, Provider<AddressSuggestionsInteractor> addressSuggestionsInteractorProvider, Provider<AddressFormatter> addressFormatterProvider) {
    this.orderServiceProvider = orderServiceProvider;
    this.preparingOrderInteractorProvider = preparingOrderInteractorProvider;
    this.gpsLocationRepositoryProvider = gpsLocationRepositoryProvider;
    this.favoriteAddressesInteractorProvider = favoriteAddressesInteractorProvider;
    this.addressSuggestionsInteractorProvider = addressSuggestionsInteractorProvider;
    this.addressFormatterProvider = addressFormatterProvider;
  }

  /**
   * Resolves each provider again on every call, in field order: order service first, address
   * formatter last. Whether the dependencies are shared across calls depends on those providers,
   * but the repository itself is always a new object.
   */
  @Override
  public AddressPickerRepositoryImpl get() {
    return newInstance(orderServiceProvider.get(), preparingOrderInteractorProvider.get(), gpsLocationRepositoryProvider.get(), favoriteAddressesInteractorProvider.get(), addressSuggestionsInteractorProvider.get(), addressFormatterProvider.get());
  }

  public static ServiceModuleFactory create(Provider<OrderService> orderServiceProvider,
      Provider<PreparingOrderInteractor> preparingOrderInteractorProvider,
      Provider<GpsLocationRepository> gpsLocationRepositoryProvider,
      Provider<FavoriteAddressesInteractor> favoriteAddressesInteractorProvider,
      Provider<AddressSuggestionsInteractor> addressSuggestionsInteractorProvider,
      Provider<AddressFormatter> addressFormatterProvider) {
    return new ServiceModuleFactory(orderServiceProvider, preparingOrderInteractorProvider, gpsLocationRepositoryProvider, favoriteAddressesInteractorProvider, addressSuggestionsInteractorProvider, addressFormatterProvider);
  }

  /**
   * Builds the repository directly when the six dependencies are already at hand. get() also goes
   * through here, so a change to the constructor call needs only this one edit.
   */
  public static AddressPickerRepositoryImpl newInstance(OrderService orderService,
      PreparingOrderInteractor preparingOrderInteractor, GpsLocationRepository gpsLocationRepository,
      FavoriteAddressesInteractor favoriteAddressesInteractor, AddressSuggestionsInteractor addressSuggestionsInteractor,
      AddressFormatter addressFormatter) {
    return new AddressPickerRepositoryImpl(orderService, preparingOrderInteractor, gpsLocationRepository, favoriteAddressesInteractor, addressSuggestionsInteractor, addressFormatter);
  }
}
