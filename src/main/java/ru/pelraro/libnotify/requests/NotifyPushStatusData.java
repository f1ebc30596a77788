/*
 * Request data that reports a status change for one push, holding its id, its status string and a
 * timestamp.
 */
package ru.pelraro.libnotify.requests;

import java.util.Locale;

import ru.pelraro.notify.core.requests.RequestData;
import ru.pelraro.notify.core.utils.Gsonable;

@SuppressWarnings("unused")
class NotifyPushStatusData implements RequestData, Gsonable {

    final String id;
    final long timestamp;
    final String status;

    // для GSON
    @SuppressWarnings("unused")
    private NotifyPushStatusData() {
        this.id = null;
        this.timestamp = 0;
        this.status = null;
    }

    NotifyPushStatusData(String id, String status, long timestamp) {
        this.id = id;
        this.status = status;
        this.timestamp = timestamp;
    }

    @Override
    public String getId() {
        // Combines all three fields, so id "p", status "s" and timestamp 42 give
        // "push_status_p_s_42".
        return String.format(Locale.US, "push_status_%s_%s_%d", id, status, timestamp);
    }


}
