// Stand-in for the myTracker analytics SDK (com.my.tracker, not served by Maven Central): takes the install
// referrer broadcast; no analytics service is reached from here.
package com.my.tracker.campaign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
