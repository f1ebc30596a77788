/*
 * Reply to the in-app fetch, carrying a list of in-app messages alongside the common status
 * fields.
 */
package ru.pelraro.libnotify.requests.response;

import java.util.List;

import ru.pelraro.libnotify.gcm.NotifyGcmMessage;
import ru.pelraro.libnotify.requests.NotifyInAppRequest;

public class NotifyInAppResponse extends NotifyApiResponseBase<NotifyInAppRequest> {

    public List<NotifyGcmMessage> inapp_messages;
}
