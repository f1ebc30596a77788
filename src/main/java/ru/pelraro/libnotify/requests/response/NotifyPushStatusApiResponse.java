package ru.pelraro.libnotify.requests.response;

import ru.pelraro.libnotify.requests.NotifyPushStatusApiRequest;

/**
 * Ответ от API при отправке изменении статуса пуша.
 */
public class NotifyPushStatusApiResponse extends NotifyApiResponseBase<NotifyPushStatusApiRequest> {
}
