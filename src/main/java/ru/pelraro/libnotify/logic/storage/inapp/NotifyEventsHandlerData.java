/*
 * Builds per-message tracking data for an in-app message. The constructor rejects a non-INAPP
 * message or a missing inapp payload with IllegalContentException, then wraps each trigger event,
 * in payload order, into an entry of orderedEvents. getFirstEventFiredTime later scans those
 * entries and caches its result in firstEventFiredTime.
 */
package ru.pelraro.libnotify.logic.storage.inapp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import ru.pelraro.libnotify.gcm.NotifyGcmMessage;
import ru.pelraro.libnotify.logic.helpers.NotifyInAppLogicEventData;
import ru.pelraro.notify.core.utils.Gsonable;
import ru.pelraro.notify.core.utils.Log;

public class NotifyEventsHandlerData implements Gsonable {

    /**
     * Null means not yet computed; once getFirstEventFiredTime has run, the field holds a value
     * and is not recomputed.
     */
    public Long firstEventFiredTime = null;

    public final List<NotifyInAppLogicEventData> orderedEvents;

    public String messageId;

    public String sessionId;

    @SuppressWarnings("unused")
    private NotifyEventsHandlerData() {
        this.orderedEvents = new ArrayList<>();
    }

    public NotifyEventsHandlerData (NotifyGcmMessage message) throws NotifyGcmMessage.IllegalContentException {

        if(message.type != NotifyGcmMessage.MessageType.INAPP) {
            throw new NotifyGcmMessage.IllegalContentException("No inapp for type " + message.type);
        }

        NotifyGcmMessage.InApp payload = message.inapp;
        if(payload == null) {
            Log.e("NotifyGcmMessage", "InApp" + " must be set");
            throw new NotifyGcmMessage.IllegalContentException("Alias must be set");
        }
        // Replacing a null list with an empty one on the payload itself lets the loop below run
        // over zero events instead of failing.
        if(payload.trigger_events == null) {
            payload.trigger_events = Collections.emptyList();
        }
        orderedEvents = new ArrayList<>();

        for (NotifyGcmMessage.InApp.TriggerEvent trigger_event : payload.trigger_events) {
            orderedEvents.add(new NotifyInAppLogicEventData(trigger_event));
        }

        this.messageId = message.type == NotifyGcmMessage.MessageType.INAPP ? message.getMessageId() : message.getPushId();
    }

    /**
     * Returns the firedTime of the first entry in list order that has one, not the smallest; for
     * fired times [null, 500, 300] it yields 500, and with nothing fired it yields 0.
     */
    public final long getFirstEventFiredTime() {
        if (firstEventFiredTime == null) {
            firstEventFiredTime = Long.valueOf(0);
            for (NotifyInAppLogicEventData eventData : orderedEvents) {
                Long timestamp = eventData.firedTime;
                if (timestamp != null) {
                    firstEventFiredTime = timestamp;
                    break;
                }
            }
        }
        return firstEventFiredTime.longValue();
    }

    @Override
    public String toString() {
        return Arrays.toString(orderedEvents.toArray());
    }

    public static final class WrongSessionException extends Exception {
    }
}
