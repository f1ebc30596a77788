package app.address.delivery;

import app.address2.AddressFormatter;
import app.core3.ResourceProvider;
import app.blacklist.UserSettings;
import app.order.preparing.SolbeDorInteractor;
import app.order.sheet.OrderDialogController;
import app.informationscreen.di.OrderService;

import uz.d_2;
import uz.i_2;

/**
 * Builds a new DropOffAddressPresenter on every get call, with no caching. The dependency types
 * match PaymentRouterFactory, but the order differs: here OrderDialogController comes third.
 */
public final class PaymentViewModelFactory implements d_2<DropOffAddressPresenter> {
  private final i_2<ResourceProvider> clientProvider;

  private final i_2<UserSettings> storeProvider;

  private final i_2<OrderDialogController> cardProvider;

  private final i_2<OrderService> configProvider;

  private final i_2<SolbeDorInteractor> validatorProvider;

  private final i_2<AddressFormatter> priceProvider;

  private PaymentViewModelFactory(
      i_2<ResourceProvider> clientProvider,
      i_2<UserSettings> storeProvider,
      i_2<OrderDialogController> cardProvider,
      i_2<OrderService> configProvider,
      i_2<SolbeDorInteractor> validatorProvider,
      i_2<AddressFormatter> priceProvider) {
    this.clientProvider = clientProvider;
    this.storeProvider = storeProvider;
    this.cardProvider = cardProvider;
    this.configProvider = configProvider;
    this.validatorProvider = validatorProvider;
    this.priceProvider = priceProvider;
  }

  public static PaymentViewModelFactory create(i_2<ResourceProvider> clientProvider,
      i_2<UserSettings> storeProvider,
      i_2<OrderDialogController> cardProvider,
      i_2<OrderService> configProvider,
      i_2<SolbeDorInteractor> validatorProvider,
      i_2<AddressFormatter> priceProvider) {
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
