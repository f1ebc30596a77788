// Stand-in for the core of the push SDK (ru.pelraro.notify.core, not served by Maven Central): hands an event intent to the SDK's listeners in this process.
// The SDK's push engine is not here, so only in-process receivers get it.
package ru.pelraro.notify.core.utils;

import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class IntentDispatcher {

    public static void dispatch(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
