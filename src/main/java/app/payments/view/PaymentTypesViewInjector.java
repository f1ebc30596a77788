/*
 * Sets three dependencies directly on fields of a PaymentTypesView, one static method per field.
 * The method names do not match what they set: injectCallback fills citySettingsInteractor,
 * injectBinder fills priceFormat and injectNavigator fills resourceUtils.
 */
package app.payments.view;

import app.core.resources.ResourceProvider;
import app.core.price.PriceFormatter;
import app.configuration.CitySettingsInteractor;
import com.zennomex.feature.payments.presentation.view.PaymentTypesView;

public final class PaymentTypesViewInjector {
    public static void injectCallback(PaymentTypesView targetView, CitySettingsInteractor citySettingsInteractor) {
        targetView.citySettingsInteractor = citySettingsInteractor;
    }

    public static void injectBinder(PaymentTypesView targetView, PriceFormatter priceFormat) {
        targetView.priceFormat = priceFormat;
    }

    public static void injectNavigator(PaymentTypesView targetView, ResourceProvider resourceProvider) {
        targetView.resourceUtils = resourceProvider;
    }
}
