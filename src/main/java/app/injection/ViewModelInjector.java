/*
 * Assigns an AddressDeliveryPresenter to a DropOffDestinationFragment's presenter field, without
 * null checks.
 */
package app.injection;

import app.address.delivery.AddressDeliveryPresenter;

public final class ViewModelInjector {
  public static void injectViewModel(DropOffDestinationFragment effectRunner,
      AddressDeliveryPresenter viewModelProvider) {
    effectRunner.presenter = viewModelProvider;
  }
}
