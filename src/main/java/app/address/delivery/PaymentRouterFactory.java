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
 * Builds a new PickUpAddressPresenter on every get call. The dependency set is the same as the
 * drop-off factory, but OrderDialogController comes last here.
 */
public final class PaymentRouterFactory implements Factory<PickUpAddressPresenter> {
  private final Provider<ResourceProvider> clientProvider;

  private final Provider<UserSettings> storeProvider;

  private final Provider<OrderService> configProvider;

  private final Provider<SolbeDorInteractor> presenterProvider;

  private final Provider<AddressFormatter> priceProvider;

  private final Provider<OrderDialogController> cardProvider;

  private PaymentRouterFactory(
      Provider<ResourceProvider> clientProvider,
      Provider<UserSettings> storeProvider,
      Provider<OrderService> configProvider,
      Provider<SolbeDorInteractor> presenterProvider,
      Provider<AddressFormatter> priceProvider,
      Provider<OrderDialogController> cardProvider) {
    this.clientProvider = clientProvider;
    this.storeProvider = storeProvider;
    this.configProvider = configProvider;
    this.presenterProvider = presenterProvider;
    this.priceProvider = priceProvider;
    this.cardProvider = cardProvider;
  }

  public static PaymentRouterFactory create(Provider<ResourceProvider> clientProvider,
      Provider<UserSettings> storeProvider,
      Provider<OrderService> configProvider,
      Provider<SolbeDorInteractor> presenterProvider,
      Provider<AddressFormatter> priceProvider,
      Provider<OrderDialogController> cardProvider) {
    return new PaymentRouterFactory(clientProvider, storeProvider, configProvider, presenterProvider, priceProvider, cardProvider);
  }

  /**
   * Parameter order must follow the PickUpAddressPresenter constructor, with the dialog controller
   * last. This differs from the drop-off presenter, so do not swap arguments between the two
   * factories.
   */
  public static PickUpAddressPresenter newInstance(ResourceProvider resourceUtils, UserSettings userSettings, OrderService orderService, SolbeDorInteractor solbeDorInteractor, AddressFormatter addressFormatter, OrderDialogController orderDialogController) {
    return new PickUpAddressPresenter(resourceUtils, userSettings, orderService, solbeDorInteractor, addressFormatter, orderDialogController);
  }

  @Override
  public PickUpAddressPresenter get() {
    // Resolution order matches newInstance. SolbeDorInteractor is supplied by
    // presenterProvider here, while the drop-off factory uses validatorProvider for the same type.
    return newInstance(clientProvider.get(), storeProvider.get(), configProvider.get(), presenterProvider.get(), priceProvider.get(), cardProvider.get());
  }
}
