/*
 * Assigns dependencies straight into the fields of a CodeFragment, one static method per field, so
 * an already created fragment can be filled by field injection. The methods share no state and
 * need no order among themselves. Each only overwrites its one field, and passing null stores
 * null.
 */
package app.auth.di;

import app.core.resources.ResourceProvider;
import app.inappnotification.factory.AppNotificationFactory;
import app.settings.AppPreferences;

import javax.inject.Provider;

import com.zennomex.presentation.auth.code.CodeFragment;
import com.zennomex.presentation.auth.code.CodeViewModel;

import errorlog.ErrorLogger;

import tgf.feature.inappnotification.AppNotificationController;

import screenstarter.AppScreenStarter;

/**
 * Injector
 */
public final class CodeViewInjector {
  public static void setErrorHandler(CodeFragment instance,
      AppNotificationFactory appNotificationBuilder) {
    instance.appNotificationBuilder = appNotificationBuilder;
  }

  public static void setNotificationController(CodeFragment instance,
      AppNotificationController appNotificationController) {
    instance.appNotificationController = appNotificationController;
  }

  public static void setPreferences(CodeFragment instance, AppPreferences appPrefs) {
    instance.appPrefs = appPrefs;
  }

  public static void setAnalytics(CodeFragment instance, AppScreenStarter appScreenStarter) {
    instance.appScreenStarter = appScreenStarter;
  }

  public static void setLogger(CodeFragment instance, ErrorLogger errorLogger) {
    instance.errorLogger = errorLogger;
  }

  /**
   * Writes the ResourceProvider argument into the fragment's authNavigator field, whatever the
   * method and parameter are called.
   */
  public static void setSchedulers(CodeFragment instance, ResourceProvider authNavigator) {
    instance.authNavigator = authNavigator;
  }

  /**
   * The fragment receives the Provider itself rather than a CodeViewModel, so the fragment decides
   * when and how often a view model is obtained.
   */
  public static void setViewModelProvider(CodeFragment instance,
      Provider<CodeViewModel> viewModelProvider) {
    instance.viewModelProvider = viewModelProvider;
  }
}
