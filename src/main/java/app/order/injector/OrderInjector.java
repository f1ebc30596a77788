/*
 * Writes a ScreenFactory into the appReviewDelegateProvider field of a RateAppDialogFragment and a
 * RateAppPresenter into its presenter field. Neither setter checks for null, and repeated calls
 * overwrite the earlier value.
 */
package app.order.injector;

import app.rateapp.RateAppPresenter;
import app.screen.ScreenFactory;

public final class OrderInjector {
  public static void setFirstDependency(RateAppDialogFragment instance,
      ScreenFactory appReviewDelegateProvider) {
    instance.appReviewDelegateProvider = appReviewDelegateProvider;
  }

  public static void setSecondDependency(RateAppDialogFragment instance,
      RateAppPresenter presenter) {
    instance.presenter = presenter;
  }
}
