/*
 * Assigns an AddressDeliveryPresenter to a PickUpFragment's presenter field, without checks.
 */
package app.injection;

import app.address.delivery.AddressDeliveryPresenter;

public final class PresenterInjector {
  public static void injectViewModel(PickUpFragment effectRunner,
      AddressDeliveryPresenter viewModelProvider) {
    effectRunner.presenter = viewModelProvider;
  }
}
