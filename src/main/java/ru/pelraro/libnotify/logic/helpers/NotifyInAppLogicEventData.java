/*
 * Holds one in-app trigger event for the show logic: a copy of the trigger's name, timeout and
 * value, plus the time it fired. Instances sort by firedTime, and events that have not fired sort
 * first.
 */
package ru.pelraro.libnotify.logic.helpers;

import ru.pelraro.libnotify.gcm.NotifyGcmMessage;
import ru.pelraro.notify.core.utils.Gsonable;

public class NotifyInAppLogicEventData implements Comparable, Gsonable {
    public String name;
    Integer timeout;
    public String value;
    public Long firedTime;

    public NotifyInAppLogicEventData() {
        name = "EMPTY";
        timeout = null;
        value = null;
        firedTime = null;
    }

    /**
     * Rejects a trigger with an empty name. A missing timeout becomes 0, so this path never stores
     * a null timeout; the no-arg constructor can.
     */
    public NotifyInAppLogicEventData(NotifyGcmMessage.InApp.TriggerEvent event) throws NotifyGcmMessage.IllegalContentException {
        String name = event.name;
        NotifyGcmMessage.requireNonEmpty(name, "TriggerEventName");
        this.name = name;
        this.timeout = event.timeout == null ? 0 : event.timeout;
        this.value = event.value;
        this.firedTime = null;
    }

    /**
     * Makes a fired copy of source; the source object keeps its own firedTime.
     */
    public NotifyInAppLogicEventData(NotifyInAppLogicEventData source, Long firedTime) {
        this.name = source.name;
        this.timeout = source.timeout;
        this.value = source.value;
        this.firedTime = firedTime;
    }

    @Override
    public int compareTo(Object o) {
        NotifyInAppLogicEventData other = (NotifyInAppLogicEventData) o;
        Long firedTime = this.firedTime == null ? Long.MIN_VALUE : this.firedTime;
        Long otherFiredTime = other.firedTime == null ? Long.MIN_VALUE : other.firedTime;
        return firedTime.compareTo(otherFiredTime);
    }
}
