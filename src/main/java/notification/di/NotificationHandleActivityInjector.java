/*
 * Static setters that write dependencies straight into fields of a NotificationHandleActivity.
 * Each method assigns one value to one field and does nothing else, so they can run in any order.
 * Calling one again simply replaces the previous value, and nothing checks for null.
 */
package notification.di;

import app.driverphone.DriverPhoneProvider;
import app.helpers.DeviceHelper;
import app.order.domain.OrderRepository;
import app.order.interactor.OrderReceiptInteractor;
import app.settings.AppPreferences;

import com.zennomex.notification.NotificationHandleActivity;

public final class NotificationHandleActivityInjector {

    public static void injectResourceManager(NotificationHandleActivity target, AppPreferences appPreferences) {
        target.appPrefs = appPreferences;
    }

    public static void injectSettings(NotificationHandleActivity target, DeviceHelper appUtils) {
        target.appUtils = appUtils;
    }

    public static void injectRouter(NotificationHandleActivity target, DriverPhoneProvider callUtils) {
        target.callUtils = callUtils;
    }

    public static void injectTracker(NotificationHandleActivity target, OrderReceiptInteractor orderReceiptInteractor) {
        target.orderActions = orderReceiptInteractor;
    }

    public static void injectPresenter(NotificationHandleActivity target, OrderRepository orderRepository) {
        target.helper = orderRepository;
    }
}
