/*
 * Receives a SignalType through onResult, its only method.
 */
package fingerprint.core;

public interface SignalCallback {

    void onResult(SignalType signalType);
}
