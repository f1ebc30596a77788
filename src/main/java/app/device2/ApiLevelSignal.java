/*
 * Reports the running platform's SDK_INT as a decimal string, for example 33 becomes "33", under
 * SupportedAPILevel.
 */
package app.device2;

import android.os.Build;

import model.SignalType;

/**
 * Supported API level
 */
class ApiLevelSignal extends BaseSignal<String> {

    ApiLevelSignal() {
        super(SignalType.SupportedAPILevel);
    }

    @Override
    protected String readValue() throws SignalReadException, CaptureNotStartedException, SignalUnavailableException {
        return Integer.toString(Build.VERSION.SDK_INT);
    }

}
