/*
 * Writes dependencies into fields of a PhoneInputFragment through static setters, so an injection
 * component can fill the fragment after creating it. Each setter only stores the reference it is
 * given, with no null check and no required order between calls.
 */
package auth.phone;

import app.core.resources.ResourceProvider;
import app.inappnotification.factory.AppNotificationFactory;
import app.permissions.PermissionsManager;
import app.settings.AppPreferences;
import errorlog.ErrorLogger;

import com.zennomex.presentation.auth.phoneinput.PhoneInputFragment;
import com.zennomex.presentation.auth.phoneinput.PhoneInputViewModel;

import javax.inject.Provider;

public final class PhoneInputInjector {
  public static void setRouter(PhoneInputFragment component, AppNotificationFactory router) {
    component.featureToggles = router;
  }

  public static void setPreferences(PhoneInputFragment component, AppPreferences preferences) {
    component.appPrefs = preferences;
  }

  public static void setFormatter(PhoneInputFragment component, ErrorLogger formatter) {
    component.errorLogger = formatter;
  }

  public static void setTracker(PhoneInputFragment component, PermissionsManager tracker) {
    component.codeInputHelper = tracker;
  }

  public static void setStore(PhoneInputFragment component, ResourceProvider store) {
    component.resourceUtils = store;
  }

  /**
   * Stores the provider rather than a built view model, so the fragment decides when to ask it for
   * a PhoneInputViewModel.
   */
  public static void setViewModelProvider(PhoneInputFragment component,
      Provider<PhoneInputViewModel> viewModelProvider) {
    component.viewModelProvider = viewModelProvider;
  }
}
