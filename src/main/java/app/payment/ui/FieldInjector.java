/*
 * Field setters for AddCardFragment: one stores a CompanyDetailsView as presenter, the other a
 * ResourceProvider as resourceUtils; they are independent and can run in either order.
 */
package app.payment.ui;

import addcard.AddCardFragment;
import app.payments.di3.CompanyDetailsView;
import app.core.resources.ResourceProvider;

public final class FieldInjector {
    public static void setFirstDependency(AddCardFragment injectables, CompanyDetailsView value) {
        injectables.presenter = value;
    }

    public static void setSecondDependency(AddCardFragment injectables, ResourceProvider value) {
        injectables.resourceUtils = value;
    }
}
