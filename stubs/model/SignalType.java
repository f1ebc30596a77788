package model;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the device-fingerprint SDK's signal kinds (no registry serves the SDK): the constants that the tree's
 * copy of its signals (app.device2, app.fingerprint) names. The SDK's table of known apps is not here, so it knows none.
 */
public enum SignalType {
    AccessibilityServices, AgentBootTime, DeviceSystemName, DeviceSystemVersion, GoogleID, OS_ID, SIM, SIM_ID,
    ScreenSize, ShareScreen, SupportedAPILevel, TIMESTAMP, g, h, i, n1, o1, p1;

    public static Map<String, String> getKnownApps() {
        return Collections.emptyMap();
    }
}
