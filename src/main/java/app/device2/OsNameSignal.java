/*
 * Reports the constant "Android" as the device system name, with no device lookup.
 */
package app.device2;

import model.SignalType;

/**
 * Device OS name
 */
class OsNameSignal extends BaseSignal<String> {

    OsNameSignal() {
        super(SignalType.DeviceSystemName);
    }

    @Override
    protected String readValue() {
        return "Android";
    }
}
