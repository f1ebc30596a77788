/*
 * Keeps the current device-wide QuirkSet. Loading the class registers an observer on the data
 * contract, and each new contract rebuilds the set on the camera executor; getQuirk and getQuirks
 * read it.
 */
package androidx.camera.camera2.internal.compat.quirk;

import f0.CameraQuirk;
import f0.DataContractHolder;
import f0.QuirkSet;

import h0.CameraExecutors;

import y.LogHelper;

public class DeviceQuirksHolder {
    /**
     * Volatile because the observer writes it on the executor while readers may run on other
     * threads; it stays null until the first callback runs.
     */
    private static volatile QuirkSet quirks;

    static {
        // Rebuilt whenever the settings change.
        DataContractHolder.getInstance().observe(CameraExecutors.executor(), dataContract -> {
            quirks = new QuirkSet(DeviceQuirkList.collectQuirks(dataContract));
            LogHelper.log("DeviceQuirks", "camera2 DeviceQuirks = " + QuirkSet.describe(quirks));
        });
    }

    public static <T extends CameraQuirk> T getQuirk(Class<T> cls) {
        return quirks.get(cls);
    }

    public static QuirkSet getQuirks() {
        return quirks;
    }
}
