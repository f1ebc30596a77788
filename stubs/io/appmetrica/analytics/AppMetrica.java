// Stand-in for the AppMetrica analytics SDK (io.appmetrica.analytics, not served by Maven Central): no analytics
// service is reached from here, so events go nowhere.
package io.appmetrica.analytics;

import android.app.Application;
import android.content.Context;
import java.util.Map;

public final class AppMetrica {

    public static void activate(Context context, AppMetricaConfig config) {
    }

    public static void enableActivityAutoTracking(Application application) {
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
    }
}
