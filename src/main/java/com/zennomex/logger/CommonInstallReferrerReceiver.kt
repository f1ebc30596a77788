/*
 * Forwards every broadcast it receives to three library receivers in turn, making a new instance
 * of each per call, so one registered receiver feeds all three.
 */
package com.zennomex.logger

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.appsflyer.SingleInstallBroadcastReceiver
import com.my.tracker.campaign.CampaignReceiver
import ru.pelraro.libnotify.utils.InstallReferrerReceiver

class CommonInstallReferrerReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // An exception thrown here stops the later receivers from running.
        CampaignReceiver().onReceive(context, intent)
        SingleInstallBroadcastReceiver().onReceive(context, intent)
        InstallReferrerReceiver().onReceive(context, intent)
    }
}
