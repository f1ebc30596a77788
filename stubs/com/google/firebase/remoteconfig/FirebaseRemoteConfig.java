// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served by Maven Central).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Activates the last fetched config: nothing is ever fetched here, so the result is false (nothing activated). */
    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }
}
