/*
 * Receiver that forwards only the SMS Retriever broadcast from Google Play services to
 * SmsRetrieverService.handleRetrievedSms, with the application context and the original intent;
 * other actions and null arguments are ignored.
 */
package ru.pelraro.libverify.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.pelraro.notify.core.utils.Log;

public class SmsRetrieverReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(intent.getAction())) {
            Log.log("SmsRetrieverReceiver", "sms retrieved action received");
            SmsRetrieverService.handleRetrievedSms(context.getApplicationContext(), intent);
        }
    }
}
