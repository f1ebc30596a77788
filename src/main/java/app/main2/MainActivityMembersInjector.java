/*
 * Static setters, each writing one field of a MainActivity. No checks run and no order is needed
 * between them; a later call replaces the earlier value. Method names do not say which field is
 * written: injectConfig stores an AnalyticsEvents into bottomSheetController, and
 * injectPermissions stores an ErrorLogger into mapFeatureLauncher. Pick a setter by its parameter
 * type and the field it assigns.
 */
package app.main2;

import app.analytics.AnalyticsEvents;
import app.configuration.AppConfigurationInteractor;
import app.core3.ResourceProvider;
import app.di.AppNotificationSource;
import app.errorlogging.ErrorLogger;
import app.order.helpers.SystemActionsHelper;
import app.orders2.OrdersPanelController;
import app.permissions.PermissionHost;
import com.zennomex.presentation.main.GlobalMainPresenterImp;
import com.zennomex.presentation.main.MainActivity;
import providers.FeatureGate;
import rating.orderfinished.OrderFinishedRouter;
import com.github.terrakok.cicerone.NavigatorHolder;
import screens.AppScreenStarter;

public final class MainActivityMembersInjector {
    public static void injectConfig(MainActivity instance, AnalyticsEvents bottomSheetController) {
        instance.bottomSheetController = bottomSheetController;
    }

    public static void injectDialogs(MainActivity instance, AppConfigurationInteractor promoFeatureProvider) {
        instance.promoFeatureProvider = promoFeatureProvider;
    }

    /**
     * injectFlow writes rateDialogProvider and takes an AppNotificationSource.
     */
    public static void injectFlow(MainActivity instance, AppNotificationSource rateDialogProvider) {
        instance.rateDialogProvider = rateDialogProvider;
    }

    public static void injectRouter(MainActivity instance, AppScreenStarter appScreenStarter) {
        instance.appScreenStarter = appScreenStarter;
    }

    /**
     * injectSettings writes screenRouter and takes a SystemActionsHelper.
     */
    public static void injectSettings(MainActivity instance, SystemActionsHelper screenRouter) {
        instance.screenRouter = screenRouter;
    }

    public static void injectAnalytics(MainActivity instance, FeatureGate curtainFeatureToggle) {
        instance.curtainFeatureToggle = curtainFeatureToggle;
    }

    public static void injectPermissions(MainActivity instance, ErrorLogger mapFeatureLauncher) {
        instance.mapFeatureLauncher = mapFeatureLauncher;
    }

    /**
     * Takes the same GlobalMainPresenterImp type that GlobalMainPresenterFactory builds.
     */
    public static void injectPresenter(MainActivity instance, GlobalMainPresenterImp globalMainPresenter) {
        instance.globalMainPresenter = globalMainPresenter;
    }

    public static void injectTracker(MainActivity instance, NavigatorHolder navigatorHolder) {
        instance.navigatorHolder = navigatorHolder;
    }

    public static void injectSession(MainActivity instance, OrderFinishedRouter orderFinishedLauncher) {
        instance.orderFinishedLauncher = orderFinishedLauncher;
    }

    /**
     * Takes an OrdersPanelController, the type built by PresenterFactory in app.orders2.
     */
    public static void injectLauncher(MainActivity instance, OrdersPanelController ordersPanelController) {
        instance.ordersPanelController = ordersPanelController;
    }

    public static void injectMapper(MainActivity instance, PermissionHost permissionsProvider) {
        instance.permissionsProvider = permissionsProvider;
    }

    public static void injectResources(MainActivity instance, ResourceProvider resourceUtils) {
        instance.resourceUtils = resourceUtils;
    }
}
