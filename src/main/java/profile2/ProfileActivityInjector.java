/*
 * Sets four dependencies on a ProfileActivity after construction: app preferences, a logger, a
 * Cicerone NavigatorHolder and a ResultRouter. Each static method assigns its argument to one
 * activity field with no null check, so the calls can run in any order.
 */
package profile2;

import com.zennomex.presentation.profile.ProfileActivity;

import logging.Logger;

import app.settings.AppPreferences;

import app.navigation.ResultRouter;

import com.github.terrakok.cicerone.NavigatorHolder;

public final class ProfileActivityInjector {
  public static void injectAppPreferences(ProfileActivity activity, AppPreferences appPreferences) {
    activity.appPrefs = appPreferences;
  }

  public static void injectLogger(ProfileActivity activity, Logger logger) {
    activity.logger = logger;
  }

  public static void injectNavigatorHolder(ProfileActivity activity, NavigatorHolder navigatorHolder) {
    activity.navigatorHolder = navigatorHolder;
  }

  public static void injectRouter(ProfileActivity activity, ResultRouter router) {
    activity.router = router;
  }
}
