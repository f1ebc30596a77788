/*
 * Sets the presenter field of an AddressDeliveryView, replacing any value already there.
 */
package app.delivery2;

import app.booking.di.AddressDeliveryPresenter;

public final class ValueInjector {

    public static void injectValue(
            AddressDeliveryView target,
            AddressDeliveryPresenter presenter
    ) {
        target.presenter = presenter;
    }
}
