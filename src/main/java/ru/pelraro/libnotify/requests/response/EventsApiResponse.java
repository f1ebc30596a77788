/*
 * Response for an events upload, plus a factory that builds an OK response locally and attaches
 * the given request to it without parsing any server reply.
 */
package ru.pelraro.libnotify.requests.response;

import ru.pelraro.libnotify.requests.EventsApiRequest;

/**
 * Ответ от API при отправке событий.
 */
public class EventsApiResponse extends NotifyApiResponseBase<EventsApiRequest> {

    public static EventsApiResponse createOkResponse(EventsApiRequest request) {
        EventsApiResponse resp = new EventsApiResponse();

        resp.status = NotifyApiResponseBase.ResponseStatus.OK;
        resp.attachRequest(request);

        return resp;
    }
}
