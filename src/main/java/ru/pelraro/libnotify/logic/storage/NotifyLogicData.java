/*
 * Holds the lifecycle state and source message of one notification, with state starting at
 * INITIAL; getMessageId and getTimestamp read the message directly, so message must be non-null
 * before either is called.
 */
package ru.pelraro.libnotify.logic.storage;

import internal.sdk.core.platform.common.TimestampProvider;

import ru.pelraro.libnotify.gcm.NotifyGcmMessage;
import ru.pelraro.libnotify.logic.state.NotifyLogicStateEnum;
import ru.pelraro.notify.core.utils.Gsonable;

public class NotifyLogicData implements TimestampProvider, Gsonable {

    public NotifyLogicStateEnum state = NotifyLogicStateEnum.INITIAL;

    protected NotifyGcmMessage message;

    @SuppressWarnings("unused")
    protected NotifyLogicData() {
    }

    public NotifyLogicData(final NotifyGcmMessage message) {
        this.message = message;
    }

    public final NotifyGcmMessage getMessage() {
        return message;
    }

    /**
     * In-app messages are keyed by their message id, and every other type by its push id.
     */
    public String getMessageId() {
        return message.type == NotifyGcmMessage.MessageType.INAPP ? message.getMessageId() : message.getPushId();
    }

    @Override
    public long getTimestamp() {
        return message.timestamp;
    }
}
