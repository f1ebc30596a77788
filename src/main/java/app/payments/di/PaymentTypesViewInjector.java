/*
 * Static setters that write a city settings interactor, a price formatter and a resource provider
 * into the matching fields of a PaymentTypesView. Each call overwrites exactly one field, and the
 * setters may run in any order.
 */
package app.payments.di;

import app.configuration.CitySettingsInteractor;
import app.core.price.PriceFormatter;
import app.core.resources.ResourceProvider;

import com.zennomex.feature.payments.presentation.view.PaymentTypesView;

/**
 * Injector
 */
public final class PaymentTypesViewInjector {
  public static void injectCitySettingsInteractor(PaymentTypesView instance, CitySettingsInteractor citySettingsInteractor) {
    instance.citySettingsInteractor = citySettingsInteractor;
  }

  public static void injectPriceFormat(PaymentTypesView instance, PriceFormatter priceFormat) {
    instance.priceFormat = priceFormat;
  }

  public static void injectResourceUtils(PaymentTypesView instance, ResourceProvider resourceUtils) {
    instance.resourceUtils = resourceUtils;
  }
}
