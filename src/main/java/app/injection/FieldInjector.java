/*
 * Sets three fields of an ErrorDialog from outside the class, one static method per field; each
 * assigns the passed value directly, with no null check and no other side effect.
 */
package app.injection;

import app.core.resources.ResourceProvider;

import app.settings.AppPreferences;

public final class FieldInjector {
    public static void injectAppPreferences(final ErrorDialog instance, final AppPreferences preferences) {
        instance.appPreferences = preferences;
    }

    public static void injectResourceProvider(final ErrorDialog instance, final ResourceProvider resourceProvider) {
        instance.resourceProvider = resourceProvider;
    }

    public static void injectDialogShower(final ErrorDialog instance, final DialogShower dialogShower) {
        instance.dialogShower = dialogShower;
    }
}
