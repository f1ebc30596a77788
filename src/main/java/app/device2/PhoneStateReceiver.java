/*
 * Turns PHONE_STATE broadcasts into call events for a CallStateListener. onReceive maps the state
 * extra to 0 for idle, 1 for ringing or 2 for off-hook, and drops repeats of the last state.
 * handleState then weighs lastState and callActive to pick the callback. State carries over
 * between broadcasts, so one instance must see the whole call.
 */
package app.device2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import java.util.Date;

public final class PhoneStateReceiver extends BroadcastReceiver {

    private final CallStateListener listener;
    /**
     * Set on ringing or off-hook, and passed as the start time when the call ends.
     */
    private Date callStartTime;
    private int lastState = 0;
    /**
     * True after ringing, and after an off-hook that follows ringing; false after an off-hook that
     * starts a call directly.
     */
    private boolean callActive;

    public PhoneStateReceiver(CallStateListener listener) {
        this.listener = listener;
    }

    private static int parseState(Intent intent) {
        String str = intent.getStringExtra("state");
        if (str != null) {
            if (str.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) return 2;
            if (str.equals(TelephonyManager.EXTRA_STATE_RINGING)) return 1;
        }
        // Missing or unrecognised state values count as idle.
        return 0;
    }

    public static IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        return filter;
    }

    private void handleState(int state) {
        Date now = new Date();
        switch (state) {
            case 1:
                callActive = true;
                callStartTime = now;
                listener.onRingingStarted(now);
                break;
            case 2:
                callStartTime = now;
                // Example: idle, ringing, off-hook fires onRingingStarted and then onCallAnswered;
                // idle, off-hook fires onOutgoingCallStarted.
                if (lastState == 1) {
                    callActive = true;
                    listener.onCallAnswered(now);
                } else {
                    callActive = false;
                    listener.onOutgoingCallStarted(now);
                }
                break;
            default:
                // Example: ringing then idle fires onMissedCall with only the ring start. Ringing,
                // off-hook, idle fires onAnsweredCallEnded. Idle, off-hook, idle sees callActive
                // false and fires onUnansweredCallEnded.
                if (lastState == 1) {
                    listener.onMissedCall(callStartTime);
                } else if (callActive) {
                    listener.onAnsweredCallEnded(callStartTime, now);
                } else {
                    listener.onUnansweredCallEnded(callStartTime, now);
                }
                break;
        }
        lastState = state;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.intent.action.PHONE_STATE".equals(intent.getAction())) {
            int state = parseState(intent);
            // lastState starts at 0, so an initial idle broadcast is ignored and the idle branch
            // never runs before a call has begun.
            if (lastState != state) {
                handleState(state);
            }
        }
    }

    public interface CallStateListener {
        void onOutgoingCallStarted(Date date);

        void onMissedCall(Date date);

        void onRingingStarted(Date date);

        void onCallAnswered(Date date);

        void onAnsweredCallEnded(Date start, Date end);

        void onUnansweredCallEnded(Date start, Date end);
    }
}
