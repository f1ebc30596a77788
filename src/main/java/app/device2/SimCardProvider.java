/*
 * Reports the SIM state from SimUtils as a string, reusing a stored value for up to five seconds.
 * readValue fails when there is no TelephonyManager, before the store is consulted. Otherwise a
 * null from getValueWithTimeout triggers a fresh read, which is stored through setValue.
 */
package app.device2;

import android.telephony.TelephonyManager;

import app.signal.PersistentValue;
import app.signal.SignalSource;
import app.signal.SimUtils;

import java.util.concurrent.TimeUnit;

class SimCardProvider extends BaseSignal<String> implements PersistentValue<String> {
    /**
     * Five seconds expressed in milliseconds, 5000.
     */
    private static final long TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(5);
    private final SignalSource cache;
    private final TelephonyManager telephonyManager;

    SimCardProvider(SignalSource cache, TelephonyManager telephonyManager) {
        super(parameters.SignalType.SimCard);
        this.cache = cache;
        this.telephonyManager = telephonyManager;
    }

    @Override
    protected String readValue() throws SignalException {
        if (telephonyManager == null) {
            throw new SignalUnavailableException("Telephony not supported by the hardware.");
        }
        String value = getValueWithTimeout(TIMEOUT_MILLIS);
        if (value == null) {
            value = String.valueOf(SimUtils.getSimState(telephonyManager));
            setValue(value);
        }
        return value;
    }

    @Override
    public SignalSource getStorage() {
        return cache;
    }
}
