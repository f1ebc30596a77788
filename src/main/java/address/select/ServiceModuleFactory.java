package address.select;

import app.address2.AddressFormatter;
import app.di.settings.FenneTraInteractor;
import app.informationscreen.di.OrderService;
import app.order.preparing.PreparingOrderInteractor;
import app.suggestions.AddressSuggestionsInteractor;
import location.GpsLocationRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Builds AddressPickerRepositoryImpl from six interactors and services.
 */
public final class ServiceModuleFactory implements Factory<AddressPickerRepositoryImpl> {
  private final Provider<OrderService> orderServiceProvider;

  private final Provider<PreparingOrderInteractor> preparingOrderInteractorProvider;

  private final Provider<GpsLocationRepository> gpsLocationRepositoryProvider;

  private final Provider<FenneTraInteractor> fenneTraInteractorProvider;

  private final Provider<AddressSuggestionsInteractor> addressSuggestionsInteractorProvider;

  private final Provider<AddressFormatter> addressFormatterProvider;

  private ServiceModuleFactory(Provider<OrderService> orderServiceProvider, Provider<PreparingOrderInteractor> preparingOrderInteractorProvider, Provider<GpsLocationRepository> gpsLocationRepositoryProvider, Provider<FenneTraInteractor> fenneTraInteractorProvider, Provider<AddressSuggestionsInteractor> addressSuggestionsInteractorProvider, Provider<AddressFormatter> addressFormatterProvider) {
    this.orderServiceProvider = orderServiceProvider;
    this.preparingOrderInteractorProvider = preparingOrderInteractorProvider;
    this.gpsLocationRepositoryProvider = gpsLocationRepositoryProvider;
    this.fenneTraInteractorProvider = fenneTraInteractorProvider;
    this.addressSuggestionsInteractorProvider = addressSuggestionsInteractorProvider;
    this.addressFormatterProvider = addressFormatterProvider;
  }

  @Override
  public AddressPickerRepositoryImpl get() {
    // Each get() resolves all six providers and builds a new repository.
    return newInstance(orderServiceProvider.get(), preparingOrderInteractorProvider.get(), gpsLocationRepositoryProvider.get(), fenneTraInteractorProvider.get(), addressSuggestionsInteractorProvider.get(), addressFormatterProvider.get());
  }

  /**
   * Stores the providers only; none is called until get().
   */
  public static ServiceModuleFactory create(Provider<OrderService> orderServiceProvider,
      Provider<PreparingOrderInteractor> preparingOrderInteractorProvider,
      Provider<GpsLocationRepository> gpsLocationRepositoryProvider,
      Provider<FenneTraInteractor> fenneTraInteractorProvider,
      Provider<AddressSuggestionsInteractor> addressSuggestionsInteractorProvider,
      Provider<AddressFormatter> addressFormatterProvider) {
    return new ServiceModuleFactory(orderServiceProvider, preparingOrderInteractorProvider, gpsLocationRepositoryProvider, fenneTraInteractorProvider, addressSuggestionsInteractorProvider, addressFormatterProvider);
  }

  /**
   * The six arguments must keep the constructor's order: order service, preparing-order
   * interactor, GPS repository, favorites, suggestions, formatter.
   */
  public static AddressPickerRepositoryImpl newInstance(OrderService orderService,
      PreparingOrderInteractor preparingOrderInteractor, GpsLocationRepository gpsLocationRepository,
      FenneTraInteractor fenneTraInteractor, AddressSuggestionsInteractor addressSuggestionsInteractor,
      AddressFormatter addressFormatter) {
    return new AddressPickerRepositoryImpl(orderService, preparingOrderInteractor, gpsLocationRepository, fenneTraInteractor, addressSuggestionsInteractor, addressFormatter);
  }
}
