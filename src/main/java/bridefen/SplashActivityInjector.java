/*
 * Static setters that fill three fields of a SplashActivity from given values, one field per
 * method, with no null checks.
 */
package bridefen;

import com.zennomex.presentation.splash.SplashActivity;

import app.client2.ProfileSettings;

import app.notification.AppNotificationPresenter;

import app.core.view.DeeplinkParser;

public final class SplashActivityInjector {
    public static void injectClientInteractor(SplashActivity instance, ProfileSettings clientInteractor) {
        instance.clientInteractor = clientInteractor;
    }

    public static void injectAppNotificationHelper(SplashActivity instance, AppNotificationPresenter appNotificationHelper) {
        // The target field is cmAppNotificationHelper, which is named differently from the
        // parameter, so a rename must change both places.
        instance.cmAppNotificationHelper = appNotificationHelper;
    }

    public static void injectDeeplinkUtils(SplashActivity instance, DeeplinkParser deeplinkUtils) {
        instance.deeplinkUtils = deeplinkUtils;
    }
}
