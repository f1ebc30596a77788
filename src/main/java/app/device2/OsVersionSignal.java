/*
 * Reports SDK_INT as the system version string, the same value ApiLevelSignal gives, e.g. "33".
 */
package app.device2;

import android.os.Build;

import model.SignalType;

/**
 * Device OS version
 */
class OsVersionSignal extends BaseSignal<String> {
    OsVersionSignal() {
        super(SignalType.DeviceSystemVersion);
    }

    @Override
    protected String readValue() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
