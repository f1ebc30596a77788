/*
 * Static setters that assign five dependencies into fields of NotificationHandleActivity. Setter
 * names differ from the fields they fill: setAnalytics stores AppPreferences in appPrefs2,
 * setPreferences stores a SystemActionsHelper in appUtils, setRouter stores CallUtils in
 * callUtils, setNavigator stores OrderActions in orderActions, and setLogger stores an
 * OrderService in analytics.
 */
package app.notification3;

import com.zennomex.notification.NotificationHandleActivity;

import app.informationscreen.di.OrderService;
import app.order.helpers.SystemActionsHelper;
import app.order.interactor.OrderActions;
import app.settings.AppPreferences;
import app.settings.utils.CallUtils;

public final class NotificationHandleInjectors {
  public static void setAnalytics(NotificationHandleActivity injection, AppPreferences value) {
    injection.appPrefs2 = value;
  }

  public static void setPreferences(NotificationHandleActivity injection, SystemActionsHelper value) {
    injection.appUtils = value;
  }

  public static void setRouter(NotificationHandleActivity injection, CallUtils value) {
    injection.callUtils = value;
  }

  public static void setNavigator(NotificationHandleActivity injection, OrderActions value) {
    injection.orderActions = value;
  }

  public static void setLogger(NotificationHandleActivity injection, OrderService value) {
    injection.analytics = value;
  }
}
