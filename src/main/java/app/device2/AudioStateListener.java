/*
 * Tracks a call state derived from AudioManager's mode and tells registered listeners when it
 * changes. Subclasses feed modes through setMode or updateState, which map the raw mode to a
 * CallState and notify only when the mapped state differs from the stored one. getState polls the
 * audio manager without notifying. createHandler gives subclasses a handler on a private
 * background thread, and release2, also run from finalize, clears the listeners and stops that
 * thread.
 */
package app.device2;

import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

abstract class AudioStateListener implements CallMonitor {

    private final AudioManager audioManager;
    private HandlerThread handlerThread;
    /**
     * Copy-on-write set, so listeners can be added or removed while a notification loop iterates
     * without disturbing that loop; adding the same listener twice keeps one entry.
     */
    private final Set<CallMonitor.CallStateListener> listeners = new CopyOnWriteArraySet<>();
    private CallMonitor.CallState currentState = CallMonitor.CallState.Invalid;

    AudioStateListener(AudioManager audioManager) {
        this.audioManager = audioManager;
        // Seeds currentState from the current mode; no listener can be registered yet, so nothing
        // is notified.
        setMode(audioManager.getMode());
    }

    /**
     * Several modes collapse to one state, e.g. MODE_IN_CALL and MODE_CALL_REDIRECT both give
     * InCall; MODE_CURRENT, MODE_INVALID and unknown values give Invalid.
     */
    private static CallState toAudioState(int audioManagerMode) {
        switch (audioManagerMode) {
            case AudioManager.MODE_CURRENT:
                return CallState.Invalid;
            case AudioManager.MODE_INVALID:
                return CallState.Invalid;
            case AudioManager.MODE_NORMAL:
                return CallState.Normal;
            case AudioManager.MODE_RINGTONE:
                return CallState.Ringtone;
            case AudioManager.MODE_IN_CALL:
            case AudioManager.MODE_CALL_REDIRECT:
                return CallState.InCall;
            case AudioManager.MODE_IN_COMMUNICATION:
            case AudioManager.MODE_COMMUNICATION_REDIRECT:
                return CallState.InVoipCall;
            case AudioManager.MODE_CALL_SCREENING:
                return CallState.CallScreen;
            default:
                return CallState.Invalid;
        }
    }

    // region state changes

    private void notifyListeners() {
        for (CallStateListener listener : listeners) {
            listener.onCallStateChanged(currentState);
        }
    }

    private void notifyModeChanged(int mode) {
        for (CallStateListener listener : listeners) {
            listener.onVolumeChanged(mode);
        }
    }

    private void stopThread() {
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
    }

    // endregion

    protected Handler createHandler() {
        // Stops any previous thread first, so at most one handler thread is alive per listener
        // object.
        stopThread();
        handlerThread = new HandlerThread("AudioStateBaseListener");
        handlerThread.start();
        return new Handler(handlerThread.getLooper());
    }

    /**
     * get current state of the call
     *
     * @return {@link CallState}
     */
    @Override
    public CallState getState() {
        // Refreshes the stored state silently; a change picked up here is not reported by a later
        // setMode, because the state already matches.
        updateState(getAudioManager().getMode(), false);
        return currentState;
    }

    @Override
    public void addListener(CallStateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(CallStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            release2();
        } finally {
            super.finalize();
        }
    }

    protected AudioManager getAudioManager() {
        return audioManager;
    }

    protected boolean setMode(int audioManagerMode) {
        return updateState(audioManagerMode, true);
    }

    /**
     * Passes the raw mode value, not the mapped state, to each listener's onVolumeChanged.
     */
    protected void dispatchMode(int audioManagerMode) {
        notifyModeChanged(audioManagerMode);
    }

    protected boolean hasNoListeners() {
        return listeners.isEmpty();
    }

    protected boolean updateState(int audioManagerMode, boolean notify) {
        CallState state = toAudioState(audioManagerMode);
        // Example: with InCall stored, MODE_IN_COMMUNICATION maps to InVoipCall, so the state is
        // replaced, listeners are told if notify is set, and true is returned; repeating the call
        // returns false.
        boolean modeChanged = currentState != state;
        if (modeChanged) {
            currentState = state;
            if (notify) {
                notifyListeners();
            }
        }
        return modeChanged;
    }

    protected void release2() {
        listeners.clear();
        stopThread();
    }

}
