/*
 * Pairs the base notification state with two holders of in-app progress, one for firing and one
 * for trigger events; both fields are public and start null, and message ids follow the same INAPP
 * rule as the base class.
 */
package ru.pelraro.libnotify.logic.storage.inapp;

import ru.pelraro.libnotify.gcm.NotifyGcmMessage;
import ru.pelraro.libnotify.logic.storage.NotifyLogicData;

public class NotifyInAppLogicData extends NotifyLogicData {

    public NotifyFireHandlerData notifyFireHandlerData;
    public NotifyEventsHandlerData notifyEventsHandlerData;

    @SuppressWarnings("unused")
    private NotifyInAppLogicData(){
        super();
    }

    public NotifyInAppLogicData(final NotifyGcmMessage message)
    {
        super(message);
    }

    @Override
    public String getMessageId() {
        return message.type == NotifyGcmMessage.MessageType.INAPP ?
                message.getMessageId() : message.getPushId();
    }
}
