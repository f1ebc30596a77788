package app.address.delivery;

import app.address2.AddressFormatter;
import app.core3.ResourceProvider;
import app.blacklist.UserSettings;
import app.order.preparing.SolbeDorInteractor;
import app.order.sheet.OrderDialogController;
import app.informationscreen.di.OrderService;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Builds a new DropOffAddressPresenter on every get call, with no caching. The dependency types
 * match PaymentRouterFactory, but the order differs: here OrderDialogController comes third.
 */
public final class PaymentViewModelFactory implements Factory<DropOffAddressPresenter> {
  private final Provider<ResourceProvider> clientProvider;

  private final Provider<UserSettings> storeProvider;

  private final Provider<OrderDialogController> cardProvider;

  private final Provider<OrderService> configProvider;

  private final Provider<SolbeDorInteractor> validatorProvider;

  private final Provider<AddressFormatter> priceProvider;

  private PaymentViewModelFactory(
      Provider<ResourceProvider> clientProvider,
      Provider<UserSettings> storeProvider,
      Provider<OrderDialogController> cardProvider,
      Provider<OrderService> configProvider,
      Provider<SolbeDorInteractor> validatorProvider,
      Provider<AddressFormatter> priceProvider) {
    this.clientProvider = clientProvider;
    this.storeProvider = storeProvider;
    this.cardProvider = cardProvider;
    this.configProvider = configProvider;
    this.validatorProvider = validatorProvider;
    this.priceProvider = priceProvider;
  }

  public static PaymentViewModelFactory create(Provider<ResourceProvider> clientProvider,
      Provider<UserSettings> storeProvider,
      Provider<OrderDialogController> cardProvider,
      Provider<OrderService> configProvider,
      Provider<SolbeDorInteractor> validatorProvider,
      Provider<AddressFormatter> priceProvider) {
    return new PaymentViewModelFactory(clientProvider, storeProvider, cardProvider, configProvider, validatorProvider, priceProvider);
  }

  /**
   * Parameter order must follow the DropOffAddressPresenter constructor. Its order differs from
   * PickUpAddressPresenter, so do not copy calls between the two factories.
   */
  public static DropOffAddressPresenter newInstance(ResourceProvider resourceUtils, UserSettings userSettings, OrderDialogController orderDialogController, OrderService orderService, SolbeDorInteractor solbeDorInteractor, AddressFormatter addressFormatter) {
    return new DropOffAddressPresenter(resourceUtils, userSettings, orderDialogController, orderService, solbeDorInteractor, addressFormatter);
  }

  @Override
  public DropOffAddressPresenter get() {
    // Providers are resolved in this exact order. AddressFormatter comes from priceProvider and
    // SolbeDorInteractor from validatorProvider, so the names are not a guide to what each
    // one supplies.
    return newInstance(clientProvider.get(), storeProvider.get(), cardProvider.get(), configProvider.get(), validatorProvider.get(), priceProvider.get());
  }
}
