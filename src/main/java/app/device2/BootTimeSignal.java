/*
 * Reports the time since boot, including deep sleep, as whole seconds with the fraction truncated:
 * 90500 ms of elapsedRealtime gives "90".
 */
package app.device2;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

import model.SignalType;

/**
 * Boot time
 */
class BootTimeSignal extends BaseSignal<String> {

    BootTimeSignal() {
        super(SignalType.AgentBootTime);
    }

    @Override
    protected String readValue() {
        return String.valueOf(TimeUnit.MILLISECONDS.toSeconds(SystemClock.elapsedRealtime()));
    }
}
