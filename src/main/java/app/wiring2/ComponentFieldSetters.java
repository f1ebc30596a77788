/*
 * Static setters that write an AppPreferences, a ResourceProvider and a ScreenLauncher into fields
 * of an existing AboutBottomSheet, replacing any earlier values.
 */
package app.wiring2;

import app.core.resources.ResourceProvider;
import app.settings.AppPreferences;

// Helper for AboutBottomSheet field injection.
public final class ComponentFieldSetters {
    public static void setAppPreferences(AboutBottomSheet target, AppPreferences value) {
        target.appPrefs = value;
    }

    /**
     * The ResourceProvider is stored in the field named resourceUtils.
     */
    public static void setResourceProvider(AboutBottomSheet target, ResourceProvider value) {
        target.resourceUtils = value;
    }

    public static void setScreenLauncher(AboutBottomSheet target, ScreenLauncher value) {
        target.screenLauncher = value;
    }
}
