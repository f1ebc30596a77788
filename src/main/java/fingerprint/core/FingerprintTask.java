/*
 * A task that starts, reports to a SignalCallback and yields a T, whose getter may throw
 * FingerprintSerializeException.
 */
package fingerprint.core;

import zone.bi.mobile.fingerprint.api.serialize.FingerprintSerializeException;

public interface FingerprintTask<T> {

    void start();

    void setCallback(SignalCallback callback);

    T getResult() throws FingerprintSerializeException;
}
