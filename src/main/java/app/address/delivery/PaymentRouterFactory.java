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
 * Builds a new PickUpAddressPresenter on every get call. The dependency set is the same as the
 * drop-off factory, but OrderDialogController comes last here.
 */
public final class PaymentRouterFactory implements d_2<PickUpAddressPresenter> {
  private final i_2<ResourceProvider> clientProvider;

  private final i_2<UserSettings> storeProvider;

  private final i_2<OrderService> configProvider;

  private final i_2<SolbeDorInteractor> presenterProvider;

  private final i_2<AddressFormatter> priceProvider;

  private final i_2<OrderDialogController> cardProvider;

  private PaymentRouterFactory(
      i_2<ResourceProvider> clientProvider,
      i_2<UserSettings> storeProvider,
      i_2<OrderService> configProvider,
      i_2<SolbeDorInteractor> presenterProvider,
      i_2<AddressFormatter> priceProvider,
      i_2<OrderDialogController> cardProvider) {
    this.clientProvider = clientProvider;
    this.storeProvider = storeProvider;
    this.configProvider = configProvider;
    this.presenterProvider = presenterProvider;
    this.priceProvider = priceProvider;
    this.cardProvider = cardProvider;
  }

  public static PaymentRouterFactory create(i_2<ResourceProvider> clientProvider,
      i_2<UserSettings> storeProvider,
      i_2<OrderService> configProvider,
      i_2<SolbeDorInteractor> presenterProvider,
      i_2<AddressFormatter> priceProvider,
      i_2<OrderDialogController> cardProvider) {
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
