/*
 * Static setters that fill ProfileActivity fields one dependency at a time, each writing its
 * argument into a single field and replacing any previous value. Choose a method by its parameter
 * type: injectAccount sets appPrefs, injectSettings sets cmAppNotificationHelper, injectNavigator
 * sets logger, injectTariffs sets navigatorHolder and injectAnalytics sets router.
 */
package app.profile.injection;

import com.zennomex.presentation.profile.ProfileActivity;

import app.navigation.ResultRouter;
import app.notification.AppNotificationPresenter;
import app.settings.AppPreferences;
import logging.Logger;
import com.github.terrakok.cicerone.NavigatorHolder;

public final class ProfileActivityInjector {
  public static void injectAccount(ProfileActivity profileActivity, AppPreferences appPreferences) {
    profileActivity.appPrefs = appPreferences;
  }

  public static void injectSettings(ProfileActivity profileActivity, AppNotificationPresenter appNotificationPresenter) {
    profileActivity.cmAppNotificationHelper = appNotificationPresenter;
  }

  public static void injectNavigator(ProfileActivity profileActivity, Logger logger) {
    profileActivity.logger = logger;
  }

  public static void injectTariffs(ProfileActivity profileActivity, NavigatorHolder navigatorHolder) {
    profileActivity.navigatorHolder = navigatorHolder;
  }

  public static void injectAnalytics(ProfileActivity profileActivity, ResultRouter resultRouter) {
    profileActivity.router = resultRouter;
  }
}
