/*
 * Static setters that each write one collaborator into a field of an AuthActivity, so an injection
 * component can fill the activity after it exists. The methods share no state and need no call
 * order. Each one overwrites its target field, so calling it twice keeps only the last value.
 */
package app.alerts;

import com.zennomex.presentation.auth.AuthActivity;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;

import app.analytics.AppEventTracker;
import com.github.terrakok.cicerone.NavigatorHolder;
import app.permissions.PermissionsManager;
import app.notification.AppNotificationPresenter;
import app.settings.AppPreferences;
import app.navigation.ResultRouter;

public final class AuthActivityInjector {

    /**
     * Writes the event tracker into the activity's analytics field.
     */
    public static void setAuthViewModel(AuthActivity authActivity, AppEventTracker analyticsEvents) {
        authActivity.analytics = analyticsEvents;
    }

    /**
     * Writes the preferences object into the appPrefs field.
     */
    public static void setAuthNavigator(AuthActivity authActivity, AppPreferences appPreferences) {
        authActivity.appPrefs = appPreferences;
    }

    public static void setAuthTracker(AuthActivity authActivity, NavigatorHolder navigatorHolder) {
        authActivity.navigatorHolder = navigatorHolder;
    }

    public static void setAuthConfig(AuthActivity authActivity, PermissionsManager permissionHost) {
        authActivity.permissionsProvider = permissionHost;
    }

    public static void setAuthResources(AuthActivity authActivity, ResultRouter resultRouter) {
        authActivity.router = resultRouter;
    }

    public static void setSmsRetrieverClient(AuthActivity presenter, SmsRetrieverClient smsRetrieverClient) {
        presenter.smsRetrieverClient = smsRetrieverClient;
    }

    /**
     * Fills the cmAppNotificationHelper field with the given notification presenter.
     */
    public static void setCmAppNotificationHelper(AuthActivity authActivity, AppNotificationPresenter appNotificationPresenter) {
        authActivity.cmAppNotificationHelper = appNotificationPresenter;
    }
}
