/*
 * Returns a Transport for a key, payload class, encoding and payload-to-bytes transformer; the
 * deprecated variant takes no encoding.
 */
package transport;

public interface TransportFactory {

    <T> Transport<T> getTransport(String key, Class<T> eventType, Encoding encoding, Transformer<T, byte[]> transformer);

    @Deprecated
    <T> Transport<T> getLegacyTransport(String transport, Class<T> payloadClass, Transformer<T, byte[]> transformer);

}
