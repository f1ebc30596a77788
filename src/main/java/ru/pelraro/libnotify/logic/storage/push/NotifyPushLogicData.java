/*
 * Adds three push-specific flags to the base notification state, each starting false and read and
 * written directly through public fields.
 */
package ru.pelraro.libnotify.logic.storage.push;

import ru.pelraro.libnotify.gcm.NotifyGcmMessage;
import ru.pelraro.libnotify.logic.storage.NotifyLogicData;

public class NotifyPushLogicData extends NotifyLogicData {

    public boolean ignoreContentDownload = false;
    public boolean ttlExpiredSend = false;
    public boolean notifiedOnce = false;

    @SuppressWarnings("unused")
    private NotifyPushLogicData() {
        super();
    }

    public NotifyPushLogicData(NotifyGcmMessage message) {
        super(message);
    }
}
