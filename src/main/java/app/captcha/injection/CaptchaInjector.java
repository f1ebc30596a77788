/*
 * Each method fills one CaptchaFragment field: AppPreferences goes to appPrefs, ResourceProvider
 * to resourceProvider and the view model Provider to viewModelProvider. There is no check, so null
 * is stored and a repeat call overwrites.
 */
package app.captcha.injection;

import app.core.resources.ResourceProvider;

import com.zennomex.presentation.auth.captcha.CaptchaFragment;
import com.zennomex.presentation.auth.captcha.CaptchaViewModel;

import app.settings.AppPreferences;

import javax.inject.Provider;

public final class CaptchaInjector {
  public static void injectNavigator(CaptchaFragment target, AppPreferences navigator) {
    target.appPrefs = navigator;
  }

  public static void injectSettings(CaptchaFragment target, ResourceProvider settings) {
    target.resourceProvider = settings;
  }

  public static void injectViewModel(CaptchaFragment target,
      Provider<CaptchaViewModel> viewModelProvider) {
    target.viewModelProvider = viewModelProvider;
  }
}
