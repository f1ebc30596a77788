/*
 * Reports Build.MODEL after passing it through StringFormatter.normalize, reading it anew on each
 * readValue call.
 */
package app.device2;

import android.os.Build;

import app.signal.StringFormatter;

class DeviceModelProvider extends BaseSignal<String> {
    DeviceModelProvider() {
        super(parameters.SignalType.DeviceModel);
    }

    @Override
    protected String readValue() {
        return StringFormatter.normalize(Build.MODEL);
    }
}
