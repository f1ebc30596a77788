/*
 * Reports whether the system accessibility feature is switched on and, when it is, which
 * accessibility services are enabled. The results are added to the map returned by the base
 * class's collect. readValue only supplies an empty map; collect fills it by reading two secure
 * settings through the application context's content resolver.
 */
package app.device2;

import android.content.Context;
import android.provider.Settings;

import common.StringUtils;
import app.collections.OrderedMap;
import model.SignalType;

import zone.bi.mobile.fingerprint.api.FingerprintGeneralException;

/**
 * Accessibility Signal
 */
class AccessibilitySignal extends BaseSignal<OrderedMap> {
    private final Context context;

    AccessibilitySignal(Context context) {
        super(SignalType.AccessibilityServices);
        this.context = context;
    }

    /**
     * True only when the secure setting holds exactly 1; a missing setting throws instead of
     * defaulting, and collect turns that into a SignalReadException.
     */
    private boolean isAccessibilityEnabled() throws Settings.SettingNotFoundException {
        int accessibilityEnabled = Settings.Secure.getInt(
                context.getApplicationContext().getContentResolver(),
                Settings.Secure.ACCESSIBILITY_ENABLED);
        return accessibilityEnabled == 1;
    }

    private String getEnabledServices() {
        return Settings.Secure.getString(
                context.getApplicationContext().getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
    }

    @Override
    public OrderedMap collect() throws FingerprintGeneralException, SignalException {
        OrderedMap collect = super.collect();
        // A null from the base collect is passed through untouched, and no settings are read.
        if (collect != null) {
            try {
                boolean accessibilityEnabled = isAccessibilityEnabled();
                String enabledServices = null;
                if (accessibilityEnabled) {
                    enabledServices = getEnabledServices();
                    // Service lists longer than 300 characters go through StringUtils.shorten with
                    // ":" as the separator before being stored.
                    if (enabledServices != null && enabledServices.length() > 300) {
                        enabledServices = StringUtils.shorten(enabledServices, ":");
                    }
                }

                // "enabled" is always written; "packages" only when the service list has text, so
                // a disabled feature or an empty list leaves it out.
                collect.put("enabled", accessibilityEnabled);
                if (StringUtils.hasText(enabledServices)) {
                    collect.put("packages", enabledServices);
                }
            } catch (Settings.SettingNotFoundException e) {
                throw new SignalReadException(e.getMessage());
            }
        }
        return collect;
    }

    @Override
    protected OrderedMap readValue() {
        // the entries are filled in by collect()
        return new OrderedMap();
    }

}
