/*
 * Static setters that write a SchedulerProvider and a SettingsHolder straight into the fields of
 * an existing PartialPaymentView2; each call replaces whatever value the field held before.
 */
package app.linking;

import app.core3.SchedulerProvider;
import app.settings.SettingsHolder;

// Helper for PartialPaymentView2 field injection.
public final class ServiceFieldSetters {
    public static void setSchedulerProvider(PartialPaymentView2 target, SchedulerProvider value) {
        target.schedulerProvider = value;
    }

    public static void setSettingsHolder(PartialPaymentView2 target, SettingsHolder value) {
        target.settingsHolder = value;
    }
}
