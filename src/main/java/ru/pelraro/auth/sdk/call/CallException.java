/*
 * A checked exception whose toString reports its private code and message fields.
 */
package ru.pelraro.auth.sdk.call;

public class CallException extends Exception {

    private int code;

    private String message;

    @Override
    public String toString() {
        return String.format("Code: %s, Msg: %s", code, message);
    }
}
