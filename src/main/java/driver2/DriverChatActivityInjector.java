/*
 * Static helper that, whatever its name suggests, stores an AppNotificationPresenter in a
 * GarlaLiaActivity's cmAppNotificationHelper field.
 */
package driver2;

import com.zennomex.presentation.chat.driver.view.GarlaLiaActivity;

import app.notification.AppNotificationPresenter;

public final class DriverChatActivityInjector {
    public static void injectChatService(GarlaLiaActivity instance, AppNotificationPresenter appNotificationHelper) {
        instance.cmAppNotificationHelper = appNotificationHelper;
    }
}
