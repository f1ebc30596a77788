// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics, not served by Maven Central): no analytics
// service is reached from here, so events, the user id and user properties go nowhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
    }

    public void setUserId(String id) {
    }

    public void setUserProperty(String name, String value) {
    }

    public static final class Event {
        public static final String PURCHASE = "purchase";

        private Event() {
        }
    }

    public static final class Param {
        public static final String TRANSACTION_ID = "transaction_id";
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";

        private Param() {
        }
    }
}
