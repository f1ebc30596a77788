/*
 * Static member-injection helpers for CodeFragment, each writing exactly one argument into one
 * field of the given fragment. No method checks its input, so a null argument is stored as is. The
 * fragment sees a value only after the matching method has run.
 */
package app.signin;

import app.errorlogging.ErrorLogger;

import app.notification2.AppNotificationFactory;

import app.di.AppNotificationSource;

import app.settings.AppPreferences;

import core.ResourceProvider;

import screens.AppScreenStarter;

import javax.inject.Provider;

import com.zennomex.presentation.auth.code.CodeFragment;
import com.zennomex.presentation.auth.code.CodeViewModel;

public final class CodeViewModelInjector {
  /**
   * Each method sets only the field in its body, whatever its name says: for example,
   * injectAnalytics sets appPrefs and injectFeatureToggles sets errorLogger.
   */
  public static void injectNavigator(CodeFragment codeFragment,
      AppNotificationFactory appNotificationFactory) {
    codeFragment.appNotificationBuilder = appNotificationFactory;
  }

  public static void injectErrorHandler(CodeFragment codeFragment,
      AppNotificationSource appNotificationSource) {
    codeFragment.appNotificationInteractor = appNotificationSource;
  }

  public static void injectAnalytics(CodeFragment codeFragment, AppPreferences appPreferences) {
    codeFragment.appPrefs = appPreferences;
  }

  public static void injectResources(CodeFragment codeFragment, AppScreenStarter appScreenStarter) {
    codeFragment.appScreenStarter = appScreenStarter;
  }

  public static void injectFeatureToggles(CodeFragment codeFragment, ErrorLogger errorLogger) {
    codeFragment.errorLogger = errorLogger;
  }

  /**
   * The ResourceProvider goes into the fragment's field named router.
   */
  public static void injectSessionStore(CodeFragment codeFragment, ResourceProvider router) {
    codeFragment.router = router;
  }

  public static void injectViewModelHolder(CodeFragment codeFragment,
      Provider<CodeViewModel> viewModelProvider) {
    // Stores the provider itself rather than a view model, so the fragment can obtain a
    // CodeViewModel later, as often as it calls get.
    codeFragment.viewModelProvider = viewModelProvider;
  }
}
