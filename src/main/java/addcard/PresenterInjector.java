/*
 * Static setters for an AddCardDialogFragment: injectAnalytics writes citySettingsInteractor and
 * injectRouter writes presenter, each a plain field assignment with no checks.
 */
package addcard;

import app.configuration.CitySettingsInteractor;
import payments.addcard.AddCardDialogFragment;
import payments.addcard.AddCardPresenter;

public final class PresenterInjector {
  public static void injectAnalytics(AddCardDialogFragment instance,
      CitySettingsInteractor analytics) {
    instance.citySettingsInteractor = analytics;
  }

  public static void injectRouter(AddCardDialogFragment instance, AddCardPresenter router) {
    instance.presenter = router;
  }
}
