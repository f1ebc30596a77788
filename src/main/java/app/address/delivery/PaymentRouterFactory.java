/*
 * Wires the pick-up address presenter through Dagger's Factory interface: create stores six
 * providers without calling them, and each get resolves them in field order and hands the results
 * to newInstance, which calls the PickUpAddressPresenter constructor in that same order. All six
 * dependency types differ, so reordering the arguments anywhere between get, newInstance and the
 * constructor fails to compile instead of silently mixing dependencies up.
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
 * Builds a new PickUpAddressPresenter on every get call. The dependency set is the same as the
 * drop-off factory, but BottomSheetRouter comes last here.
 */
public final class PaymentRouterFactory implements Factory<PickUpAddressPresenter> {
  private final Provider<ResourceProvider> clientProvider;

  private final Provider<ProfileSettings> storeProvider;

  private final Provider<OrderRepository> configProvider;

  private final Provider<PreparingOrderPresenter> presenterProvider;

  private final Provider<AddressFormatter> priceProvider;

  private final Provider<BottomSheetRouter> cardProvider;

  /**
   * Private, so create is the only entry point; storing the providers resolves none of them, so
   * building the factory never constructs a dependency.
   */
  private PaymentRouterFactory(
      Provider<ResourceProvider> clientProvider,
      Provider<ProfileSettings> storeProvider,
      Provider<OrderRepository> configProvider,
      Provider<PreparingOrderPresenter> presenterProvider,
      Provider<AddressFormatter> priceProvider,
      Provider<BottomSheetRouter> cardProvider) {
    this.clientProvider = clientProvider;
    this.storeProvider = storeProvider;
    this.configProvider = configProvider;
    this.presenterProvider = presenterProvider;
    this.priceProvider = priceProvider;
    this.cardProvider = cardProvider;
  }

  public static PaymentRouterFactory create(Provider<ResourceProvider> clientProvider,
      Provider<ProfileSettings> storeProvider,
      Provider<OrderRepository> configProvider,
      Provider<PreparingOrderPresenter> presenterProvider,
      Provider<AddressFormatter> priceProvider,
      Provider<BottomSheetRouter> cardProvider) {
    return new PaymentRouterFactory(clientProvider, storeProvider, configProvider, presenterProvider, priceProvider, cardProvider);
  }

  /**
   * Lets callers that already hold the six dependencies build a presenter without providers; get
   * goes through it too, so both paths pass arguments identically.
   */
  public static PickUpAddressPresenter newInstance(ResourceProvider resourceUtils, ProfileSettings userSettings, OrderRepository orderService, PreparingOrderPresenter preparingOrderInteractor, AddressFormatter addressFormatter, BottomSheetRouter orderDialogController) {
    return new PickUpAddressPresenter(resourceUtils, userSettings, orderService, preparingOrderInteractor, addressFormatter, orderDialogController);
  }

  /**
   * Java evaluates the arguments left to right, so if one provider throws, the providers after it
   * are never called and no presenter is built.
   */
  @Override
  public PickUpAddressPresenter get() {
    // Resolution order matches newInstance. PreparingOrderPresenter is supplied by
    // presenterProvider here, while the drop-off factory uses validatorProvider for the same type.
    return newInstance(clientProvider.get(), storeProvider.get(), configProvider.get(), presenterProvider.get(), priceProvider.get(), cardProvider.get());
  }
}
