/*
 * Static helpers that each store one dependency directly into a field of a PaymentMethodsFragment,
 * with no null check or other validation.
 */
package app.injection.fields;

import app.configuration.CitySettingsInteractor;
import app.core.resources.ResourceProvider;
import payment.list.PaymentMethodsFragment;
import payment.methods.PaymentMethodsPresenter;

public final class FieldInjector {
  /**
   * The value is stored in citySettingsInteractor, not in a field named after the method.
   */
  public static void injectFormatter(PaymentMethodsFragment instance,
      CitySettingsInteractor formatter) {
    instance.citySettingsInteractor = formatter;
  }

  public static void injectTracker(PaymentMethodsFragment instance,
      PaymentMethodsPresenter tracker) {
    instance.presenter = tracker;
  }

  public static void injectSettings(PaymentMethodsFragment instance,
      ResourceProvider settings) {
    instance.resourceUtils = settings;
  }
}
