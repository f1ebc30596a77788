/*
 * Reports the telephony device ID, failing with SignalNotFoundException when there is no
 * TelephonyManager or the ID is null. Through ComponentHost and Identifiable it also exposes its
 * Context and the permission set it depends on.
 */
package app.device2;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.signal.AndroidPermission;
import app.signal.ComponentHost;
import app.signal.Identifiable;
import app.signal.PermissionSets;

import java.util.Set;

class HardwareIdProvider extends BaseSignal<String> implements ComponentHost, Identifiable {
    private final Context context;
    private final TelephonyManager telephonyManager;

    HardwareIdProvider(Context context, TelephonyManager telephonyManager) {
        super(parameters.SignalType.HardwareID);
        this.context = context;
        this.telephonyManager = telephonyManager;
    }

    @Override
    protected String readValue() throws SignalNotFoundException {
        TelephonyManager manager = this.telephonyManager;
        // The manager may be null when the device exposes no telephony service, so it is checked
        // before any call on it.
        if (manager == null) {
            throw new SignalNotFoundException("");
        }
        String deviceId = manager.getDeviceId();
        if (deviceId != null) {
            return deviceId;
        }
        throw new SignalNotFoundException("deviceId == null");
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public int getCount() {
        return 28;
    }

    /**
     * Only READ_PHONE_STATE is listed, the permission that getDeviceId requires.
     */
    @Override
    public Set<AndroidPermission> getListeners() {
        return PermissionSets.of(new AndroidPermission[]{AndroidPermission.READ_PHONE_STATE});
    }
}
