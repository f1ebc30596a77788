package transport;

/**
 * Receives errors of a transport.
 */
public interface ErrorCallback {

    /**
     * Called with the exception that a transport reports for an event.
     */
    void onError(Exception exception);

}
