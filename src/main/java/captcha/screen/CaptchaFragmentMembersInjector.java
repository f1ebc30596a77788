/*
 * Static setters that assign CaptchaFragment's appPrefs, resourceProvider and viewModelProvider
 * fields, one field per method.
 */
package captcha.screen;

import com.zennomex.presentation.auth.captcha.CaptchaFragment;
import com.zennomex.presentation.auth.captcha.CaptchaViewModel;

import app.settings.AppPreferences;

import app.core.resources.ResourceProvider;

import dagger.internal.Provider;

public final class CaptchaFragmentMembersInjector {
  public static void injectRouter(CaptchaFragment instance, AppPreferences appPrefs) {
    instance.appPrefs = appPrefs;
  }

  public static void injectNavigator(CaptchaFragment instance, ResourceProvider router) {
    instance.resourceProvider = router;
  }

  /**
   * Stores the provider, not a view model. No CaptchaViewModel is created here; one is built only
   * when get() is called on the stored provider.
   */
  public static void injectViewModelProvider(CaptchaFragment instance,
      Provider<CaptchaViewModel> viewModelProvider) {
    instance.viewModelProvider = viewModelProvider;
  }
}
