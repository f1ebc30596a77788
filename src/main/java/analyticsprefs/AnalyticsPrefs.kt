package analyticsprefs

import android.content.Context
import app.prefs.PreferenceDelegates

/**
 * The user's analytics settings (the analytics settings screen): whether marketing analytics may be
 * collected. On until the user turns it off.
 */
class AnalyticsPrefs(context: Context) : PreferenceDelegates(context, "analytics_settings") {

    private var marketingOn: Boolean by BooleanPref("marketing_analytics_enabled", true)

    fun isMarketingAnalyticsEnabled(): Boolean = marketingOn

    fun setMarketingAnalyticsEnabled(enabled: Boolean) {
        marketingOn = enabled
    }
}
