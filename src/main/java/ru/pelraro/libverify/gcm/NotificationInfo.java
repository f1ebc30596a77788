/*
 * JSON-mapped payload holding a session id and an action; action defaults to UNKNOWN, and only
 * COMPLETED has a JSON key.
 */
package ru.pelraro.libverify.gcm;

import ru.pelraro.notify.core.utils.Gsonable;
import ru.pelraro.notify.core.utils.json.JsonKey;

public class NotificationInfo implements Gsonable {
    public String session_id;
    public Action action = Action.UNKNOWN;

    public enum Action {
        @JsonKey("completed")
        COMPLETED,
        UNKNOWN
    }

    @Override
    public String toString() {
        return "NotificationInfo{" +
                ", session_id='" + session_id + '\'' +
                ", action=" + action +
                '}';
    }
}
