/*
 * Request data for instance registration, flattening two optional pairs and two strings into six
 * nullable fields and deriving its id from all of them.
 */
package ru.pelraro.libnotify.requests;

import android.util.Pair;

import java.util.Locale;

import ru.pelraro.notify.core.requests.RequestData;
import ru.pelraro.notify.core.utils.Gsonable;

@SuppressWarnings("unused")
class InstanceRequestData implements RequestData, Gsonable {
    final String referrer;
    final String pushToken;
    final Long installTimestamp;
    final String lastUserId;
    final Long lastUserLoginTimestamp;
    final String instanceSecret;

    // для GSON
    @SuppressWarnings("unused")
    private InstanceRequestData() {
        referrer = null;
        pushToken = null;
        installTimestamp = null;
        lastUserId = null;
        lastUserLoginTimestamp = null;
        instanceSecret = null;
    }

    InstanceRequestData(final Pair<String, Long> lastInstallData,
                        final Pair<String, Long> lastUser,
                        final String pushToken,
                        final String instanceSecret) {
        // A null pair sets both of its fields to null, while a pair with a null element carries
        // that null through unchanged.
        if (lastInstallData == null) {
            this.referrer = null;
            this.installTimestamp = null;
        } else {
            this.referrer = lastInstallData.first;
            this.installTimestamp = lastInstallData.second;
        }
        this.pushToken = pushToken;
        if (lastUser == null) {
            this.lastUserId = null;
            this.lastUserLoginTimestamp = null;
        } else {
            this.lastUserId = lastUser.first;
            this.lastUserLoginTimestamp = lastUser.second;
        }
        this.instanceSecret = instanceSecret;
    }

    /**
     * Joins all six fields in declaration order, with null rendered as "null"; for referrer "r",
     * token "t", install time 5, no last user and secret "s" the id is
     * "instance_r_t_5_null_null_s", so any changed field yields a different id.
     */
    @Override
    public String getId() {
        return String.format(Locale.US,
                "instance_%s_%s_%s_%s_%s_%s",
                referrer, pushToken, installTimestamp, lastUserId, lastUserLoginTimestamp, instanceSecret);
    }
}
