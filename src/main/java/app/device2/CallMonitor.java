/*
 * Contract for observing telephony state: registered listeners receive call-state and volume
 * changes, getState returns the current state, and release is the teardown call.
 */
package app.device2;

public interface CallMonitor {
    enum CallState {
        Invalid,
        Normal,
        Ringtone,
        InCall,
        InVoipCall,
        CallScreen
    }

    interface CallStateListener {
        void onCallStateChanged(CallState callState);

        void onVolumeChanged(int volume);
    }

    void addListener(CallMonitor.CallStateListener listener);

    CallMonitor.CallState getState();

    void release();

    void removeListener(CallMonitor.CallStateListener listener);
}
