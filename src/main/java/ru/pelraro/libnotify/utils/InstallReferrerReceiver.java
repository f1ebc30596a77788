/*
 * Broadcast receiver that logs the "referrer" string extra and passes it on through
 * IntentDispatcher as "install_referrer", on an intent whose action is the name of the
 * INSTALL_REFERRER_RECEIVED event.
 */
package ru.pelraro.libnotify.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.pelraro.notify.core.utils.IntentDispatcher;
import ru.pelraro.notify.core.utils.Log;
import ru.pelraro.notify.core.utils.NotifyEvents;

public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        // A missing extra gives null, which is logged and forwarded as is.
        final String extra = intent.getStringExtra("referrer");
        Log.logFormatted("InstallReferrerReceiver", "install referrer received: %s", extra);
        Intent intentInstallReferrer = new Intent(NotifyEvents.Type.INSTALL_REFERRER_RECEIVED.name());
        intentInstallReferrer.putExtra("install_referrer", extra);
        IntentDispatcher.dispatch(context, intentInstallReferrer);
    }
}
