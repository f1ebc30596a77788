package app.payment.ui;

import app.business.BusinessCardView;
import app.core3.ResourceProvider;

public final class FieldInjector {
    /**
     * Writes straight to fields, so these must run before the fragment reads presenter or
     * resourceUtils.
     */
    public static void setFirstDependency(AddCardFragment injectables, BusinessCardView value) {
        injectables.presenter = value;
    }

    public static void setSecondDependency(AddCardFragment injectables, ResourceProvider value) {
        injectables.resourceUtils = value;
    }
}
