/*
 * Performs the same assignment as ValueInjector, but into an AddressDeliveryScreen's presenter
 * field.
 */
package app.delivery2;

import app.booking.di.AddressDeliveryPresenter;

public final class ValueInjector2 {

    public static void injectValue(
            AddressDeliveryScreen target,
            AddressDeliveryPresenter presenter
    ) {
        target.presenter = presenter;
    }
}
