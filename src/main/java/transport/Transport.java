/*
 * Accepts events of payload type T through send, which also takes an ErrorCallback, or through
 * enqueue.
 */
package transport;

public interface Transport<T> {

    void send(Event<T> event, ErrorCallback errorCallback);

    void enqueue(Event<T> event);

}
