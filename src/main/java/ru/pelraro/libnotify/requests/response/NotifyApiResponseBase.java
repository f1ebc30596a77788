/*
 * Shared shape of API replies: a status enum, an optional detail status, a description and a
 * server time, where success means exactly status OK. Enum constants other than UNKNOWN are bound
 * to their JSON strings through @JsonField.
 */
package ru.pelraro.libnotify.requests.response;

import ru.pelraro.libnotify.requests.NotifyApiRequestBase;
import ru.pelraro.notify.core.requests.response.ResponseBase;
import ru.pelraro.notify.core.utils.json.JsonField;

/**
 * Базовый класс для обартки Ok/Error/etc API response.
 *
 * @param <T> request type
 */
public abstract class NotifyApiResponseBase<T extends NotifyApiRequestBase> extends ResponseBase<T> {

    public enum ResponseStatus {
        @JsonField("OK") OK,
        @JsonField("ERROR") ERROR,
        @JsonField("RATELIMIT") RATELIMIT,
        @JsonField("NOT_ENOUGH_DATA") NOT_ENOUGH_DATA,
        UNKNOWN
    }

    public enum DetailStatus {
        @JsonField("INCORRECT_SIGNATURE") INCORRECT_SIGNATURE,
        @JsonField("UNDEFINED_PLATFORM") UNDEFINED_PLATFORM,
        @JsonField("UNDEFINED_APPLICATION") UNDEFINED_APPLICATION,
        @JsonField("REQUEST_ERROR") REQUEST_ERROR,
        UNKNOWN
    }

    public ResponseStatus status;
    @SuppressWarnings("unused")
    private String description;

    public DetailStatus detail_status;
    public Long server_time;

    @Override
    public boolean isSuccessful() {
        // ERROR, RATELIMIT, NOT_ENOUGH_DATA, UNKNOWN and a null status all count as failures.
        return status == ResponseStatus.OK;
    }

    @SuppressWarnings("StringBufferReplaceableByString")
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("NotifyApiResponseBase{");
        sb.append("status=").append(status);
        sb.append(", description='").append(description).append('\'');
        sb.append(", detail_status='").append(detail_status).append('\'');
        sb.append(", server_time='").append(server_time).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
