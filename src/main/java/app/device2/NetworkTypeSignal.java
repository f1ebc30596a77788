/*
 * Reports the network type as an integer, preferring NetworkTypeUtils and falling back to the
 * parent class's own reading.
 */
package app.device2;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.Serializable;

import common.NetworkTypeUtils;
import app.signal.SignalSource;
import network.request.BaseRequest;

/**
 * Network type
 */
@SuppressWarnings("deprecation")
public class NetworkTypeSignal extends ToggleUpdateData {

    NetworkTypeSignal(Context context, SignalSource signalLevel, TelephonyManager tel, BaseRequest<?> collector) {
        super(context, signalLevel, tel, collector);
    }

    @Override
    protected Integer readCount() {
        int type = NetworkTypeUtils.getNetworkType(this.context);
        // A positive type is taken as is; zero or below falls through to the parent reading, and
        // if that throws anything the result is -1.
        if (type > 0) return type;
        int network_type = -1;
        try {
            network_type = super.readCount();
        } catch (Throwable ignored) {
        }
        return network_type;
    }

    @Override
    protected Serializable readValue() throws SignalException {
        return readCount();
    }
}
