/*
 * Request data for the in-app fetch, carrying the last user id, the instance secret used when
 * signing and the current in-app timestamp list. Its getId is the constant "inapp_fetch", so every
 * instance reports the same id whatever it contains.
 */
package ru.pelraro.libnotify.requests;

import java.util.List;

import ru.pelraro.notify.core.requests.RequestData;
import ru.pelraro.notify.core.utils.Gsonable;

@SuppressWarnings("unused")
public class NotifyInAppRequestData implements RequestData, Gsonable {

    final String lastUserId;
    final String instanceSecret;
    final List<NotifyInAppRequest.InAppTimestamp> currentInApps;

    //for gson
    @SuppressWarnings("unused")
    private NotifyInAppRequestData() {
        lastUserId = null;
        instanceSecret = null;
        currentInApps = null;
    }

    NotifyInAppRequestData(final String instanceSecret, final String lastUserId, final List<NotifyInAppRequest.InAppTimestamp> currentInApps) {
        this.lastUserId = lastUserId;
        this.instanceSecret = instanceSecret;
        this.currentInApps = currentInApps;
    }

    @Override
    public String getId() {
        return "inapp_fetch";
    }
}
