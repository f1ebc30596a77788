/*
 * Assigns each dependency directly into an OrderFinishedActivity field, one static method per
 * field; injectCacheHolder stores the notification presenter in cmAppNotificationHelper.
 */
package app.injection2;

import app.navigation.ResultRouter;
import app.notification.AppNotificationPresenter;
import com.github.terrakok.cicerone.NavigatorHolder;

public final class FieldInjector {
   public static void injectCacheHolder(OrderFinishedActivity activity, AppNotificationPresenter appNotificationPresenter) {
      activity.cmAppNotificationHelper = appNotificationPresenter;
   }

   public static void injectNavigatorHolder(OrderFinishedActivity activity, NavigatorHolder navigatorHolder) {
      activity.navigatorHolder = navigatorHolder;
   }

   public static void injectResultRouter(OrderFinishedActivity activity, ResultRouter resultRouter) {
      // Overwrites any router already set, so the activity keeps whatever was passed last,
      // including null.
      activity.router = resultRouter;
   }
}
