/*
 * Response for a content download that holds the content as a stream; it counts as successful
 * exactly when that stream is non-null.
 */
package ru.pelraro.libnotify.requests.response;

import java.io.InputStream;

import ru.pelraro.libnotify.requests.ContentApiRequest;
import ru.pelraro.notify.core.requests.response.ResponseBase;

/**
 * Ответ от API при получении контента
 */
public class ContentApiResponse extends ResponseBase<ContentApiRequest> {
    public InputStream content;

    @Override
    public boolean isSuccessful() {
        return content != null;
    }
}
