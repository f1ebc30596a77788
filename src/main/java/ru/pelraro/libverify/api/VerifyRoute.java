/*
 * Verification routes, each serialized under the lowercase key in its JsonKey annotation;
 * InvalidRoute is an unchecked exception with no fields.
 */
package ru.pelraro.libverify.api;

import ru.pelraro.notify.core.utils.Gsonable;
import ru.pelraro.notify.core.utils.json.JsonKey;

public enum VerifyRoute implements Gsonable {
    @JsonKey("sms")
    SMS,
    @JsonKey("push")
    PUSH,
    @JsonKey("callui")
    CALLUI, ;

    public static class InvalidRoute extends RuntimeException {
    }
}
