/*
 * Assigns dependencies to fields of a MainActivity, one static method per field, fifteen in all.
 * Each method is a single store with no check, so null is kept as given and a second call replaces
 * the first value; until a method runs, its field keeps its prior value. The fields are written
 * from another package, so making any of them non-public breaks these stores.
 */
package app.main;

import app.core.resources.ResourceProvider;

import com.zennomex.presentation.main.GlobalMainPresenterImp;
import com.zennomex.presentation.main.MainActivity;

import app.notification.AppNotificationPresenter;

import tgf.feature.inappnotification.AppNotificationController;

import app.helpers.DeviceHelper;

import app.configuration.AppConfigurationInteractor;
import app.analytics.AppEventTracker;
import screenstarter.AppScreenStarter;
import curtaintoggle.CurtainFeatureToggle;
import errorlog.ErrorLogger;
import com.github.terrakok.cicerone.NavigatorHolder;
import app.order.finished.OrderFinishedNavigator;
import orders.panel.OrdersPanelController;
import app.permissions.PermissionsManager;
import app.core.price.PriceFormatter;

public final class MainActivityInjector {
  public static void injectRouter(MainActivity target, AppEventTracker router) {
    target.appEventTracker = router;
  }

  public static void injectLogger(MainActivity target,
      AppConfigurationInteractor appConfigurationInteractor) {
    target.appConfigurationInteractor = appConfigurationInteractor;
  }

  public static void injectNotificationController(MainActivity target,
      AppNotificationController appNotificationController) {
    target.appNotificationController = appNotificationController;
  }

  public static void injectTracker(MainActivity target, AppScreenStarter appScreenStarter) {
    target.appScreenStarter = appScreenStarter;
  }

  public static void injectDeepLinks(MainActivity target, DeviceHelper deviceHelper) {
    target.deviceHelper = deviceHelper;
  }

  public static void injectFeatureFlags(MainActivity target,
      AppNotificationPresenter cmAppNotificationHelper) {
    target.cmAppNotificationHelper = cmAppNotificationHelper;
  }

  public static void injectPayments(MainActivity target, CurtainFeatureToggle curtainFeatureToggle) {
    target.curtainFeatureToggle = curtainFeatureToggle;
  }

  public static void injectLocation(MainActivity target, ErrorLogger errorLogger) {
    target.errorLogger = errorLogger;
  }

  /**
   * Stores the presenter instance itself, not a provider, so the activity keeps the object passed
   * here; GlobalMainPresenterFactory builds this type.
   */
  public static void injectPresenter(MainActivity target, GlobalMainPresenterImp globalMainPresenter) {
    target.globalMainPresenter = globalMainPresenter;
  }

  /**
   * Stores the Cicerone NavigatorHolder only; nothing here sets or removes a navigator on it.
   */
  public static void injectNavigation(MainActivity target, NavigatorHolder navigatorHolder) {
    target.navigatorHolder = navigatorHolder;
  }

  public static void injectCommunication(MainActivity target, OrderFinishedNavigator orderFinishedLauncher) {
    target.orderFinishedLauncher = orderFinishedLauncher;
  }

  public static void injectSettingsScreen(MainActivity target,
      OrdersPanelController ordersPanelController) {
    target.ordersPanelController = ordersPanelController;
  }

  public static void injectSplash(MainActivity target, PermissionsManager permissionsProvider) {
    target.permissionsProvider = permissionsProvider;
  }

  public static void injectPlugins(MainActivity target, PriceFormatter priceFormatter) {
    target.priceFormatter = priceFormatter;
  }

  /**
   * Fills resourceUtils with the ResourceProvider; DiscountContainerInjector.injectSettings fills
   * a field of the same name on DiscountContainer.
   */
  public static void injectSettingsProvider(MainActivity target, ResourceProvider resourceUtils) {
    target.resourceUtils = resourceUtils;
  }
}
