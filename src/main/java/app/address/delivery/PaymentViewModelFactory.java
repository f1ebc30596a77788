/*
 * Wires the drop-off address presenter through Dagger's Factory interface: create keeps six
 * providers, get resolves them in field order, and newInstance forwards the values unchanged to
 * the DropOffAddressPresenter constructor. The factory holds no state besides the provider
 * references, so one instance can serve any number of get calls. Since the six types are distinct,
 * a misordered argument is a compile error.
 */
package app.address.delivery;

import app.address2.AddressFormatter;
import app.core3.ResourceProvider;
import app.client2.ProfileSettings;
import app.order.preparing.PreparingOrderPresenter;
import app.screen2.BottomSheetRouter;
import app.order.domain.OrderRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Builds a new DropOffAddressPresenter on every get call, with no caching. The dependency types
 * match PaymentRouterFactory, but the order differs: here BottomSheetRouter comes third.
 */
public final class PaymentViewModelFactory implements Factory<DropOffAddressPresenter> {
  private final Provider<ResourceProvider> clientProvider;

  private final Provider<ProfileSettings> storeProvider;

  /**
   * Feeds the orderDialogController argument, third in both newInstance and the constructor.
   */
  private final Provider<BottomSheetRouter> cardProvider;

  /**
   * Supplies the OrderRepository that reaches the presenter as orderService.
   */
  private final Provider<OrderRepository> configProvider;

  private final Provider<PreparingOrderPresenter> validatorProvider;

  private final Provider<AddressFormatter> priceProvider;

  /**
   * Private, so instances come only from create; storing the providers here resolves nothing.
   */
  private PaymentViewModelFactory(
      Provider<ResourceProvider> clientProvider,
      Provider<ProfileSettings> storeProvider,
      Provider<BottomSheetRouter> cardProvider,
      Provider<OrderRepository> configProvider,
      Provider<PreparingOrderPresenter> validatorProvider,
      Provider<AddressFormatter> priceProvider) {
    this.clientProvider = clientProvider;
    this.storeProvider = storeProvider;
    this.cardProvider = cardProvider;
    this.configProvider = configProvider;
    this.validatorProvider = validatorProvider;
    this.priceProvider = priceProvider;
  }

  public static PaymentViewModelFactory create(Provider<ResourceProvider> clientProvider,
      Provider<ProfileSettings> storeProvider,
      Provider<BottomSheetRouter> cardProvider,
      Provider<OrderRepository> configProvider,
      Provider<PreparingOrderPresenter> validatorProvider,
      Provider<AddressFormatter> priceProvider) {
    return new PaymentViewModelFactory(clientProvider, storeProvider, cardProvider, configProvider, validatorProvider, priceProvider);
  }

  /**
   * Direct construction path for callers holding ready dependencies; the presenter receives them
   * as resourceUtils, userSettings, orderDialogController, orderService, preparingOrderInteractor
   * and addressFormatter.
   */
  public static DropOffAddressPresenter newInstance(ResourceProvider resourceUtils, ProfileSettings userSettings, BottomSheetRouter orderDialogController, OrderRepository orderService, PreparingOrderPresenter preparingOrderInteractor, AddressFormatter addressFormatter) {
    return new DropOffAddressPresenter(resourceUtils, userSettings, orderDialogController, orderService, preparingOrderInteractor, addressFormatter);
  }

  /**
   * If any provider throws, the providers later in the argument list are not called, because Java
   * evaluates arguments left to right.
   */
  @Override
  public DropOffAddressPresenter get() {
    // Providers are resolved in this exact order. AddressFormatter comes from priceProvider and
    // PreparingOrderPresenter from validatorProvider, so the names are not a guide to what each
    // one supplies.
    return newInstance(clientProvider.get(), storeProvider.get(), cardProvider.get(), configProvider.get(), validatorProvider.get(), priceProvider.get());
  }
}
