/*
 * Builds a PickUpAddressBubbleController from an AddressForm and a SchedulerProvider. create()
 * stores a Provider for each, and get() reads both, AddressForm first, and passes them to
 * newInstance(), which constructs the controller.
 */
package app.coupon.factory;

import app.address2.AddressForm;
import app.core3.SchedulerProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CouponStoreFactory implements Factory<PickUpAddressBubbleController> {
  private final Provider<AddressForm> addressFormProvider;

  private final Provider<SchedulerProvider> schedulerProvider;

  private CouponStoreFactory(Provider<AddressForm> addressFormProvider,
      Provider<SchedulerProvider> schedulerProvider) {
    this.addressFormProvider = addressFormProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public PickUpAddressBubbleController get() {
    // A new controller is constructed on every call, so callers that need one shared instance must
    // cache it or scope the binding.
    return newInstance(addressFormProvider.get(), schedulerProvider.get());
  }

  public static CouponStoreFactory create(Provider<AddressForm> addressFormProvider,
      Provider<SchedulerProvider> schedulerProvider) {
    return new CouponStoreFactory(addressFormProvider, schedulerProvider);
  }

  public static PickUpAddressBubbleController newInstance(AddressForm addressForm,
      SchedulerProvider schedulerProvider) {
    return new PickUpAddressBubbleController(addressForm, schedulerProvider);
  }
}
