/*
 * Reports the IMSI from the supplied TelephonyManager and declares READ_PHONE_STATE through
 * ComponentHost as the permission it relies on.
 */
package app.device2;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Set;

import app.signal.AndroidPermission;
import app.signal.ComponentHost;
import app.signal.Identifiable;
import common.SetUtils;
import model.SignalType;

/**
 * Sim IMSI
 */
class SimSubscriberSignal extends BaseSignal<String> implements ComponentHost, Identifiable {

    private final Context context;
    private final TelephonyManager telephonyManager;

    SimSubscriberSignal(Context context, TelephonyManager telephonyManager) {
        super(SignalType.SIM_ID);
        this.context = context;
        this.telephonyManager = telephonyManager;
    }

    @Override
    protected String readValue() throws SignalReadException {
        // A null manager or a null subscriber id raises SignalReadException with a short message
        // rather than returning null; an empty id is returned as is.
        if (telephonyManager == null) {
            throw new SignalReadException("tel == null");
        }
        String subscriberId = telephonyManager.getSubscriberId();
        if (subscriberId == null) {
            throw new SignalReadException("subscriberId == null");
        }
        return subscriberId;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Set<AndroidPermission> getListeners() {
        // Builds a new single-element set on each call.
        return SetUtils.setOf(new AndroidPermission[]{AndroidPermission.READ_PHONE_STATE});
    }

    @Override
    public int getCount() {
        // Fixed value, independent of device state.
        return 28;
    }
}
