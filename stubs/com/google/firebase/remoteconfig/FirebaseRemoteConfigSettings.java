// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served by Maven Central): the
// settings of the remote config instance.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    public static class Builder {

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
