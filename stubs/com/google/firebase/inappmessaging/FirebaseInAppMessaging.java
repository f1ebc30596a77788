// Stand-in for Firebase In-App Messaging (com.google.firebase:firebase-inappmessaging, not served by Maven
// Central): no campaigns come from here.
package com.google.firebase.inappmessaging;

public class FirebaseInAppMessaging {
    private static final FirebaseInAppMessaging INSTANCE = new FirebaseInAppMessaging();

    public static FirebaseInAppMessaging getInstance() {
        return INSTANCE;
    }

    /** Campaigns that an app event would trigger: there are none here, so nothing is shown. */
    public void triggerEvent(String eventName) {
    }
}
