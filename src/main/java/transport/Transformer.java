package transport;

/**
 * Converts a value of one type into another.
 *
 * @param <T> type of the input value
 * @param <U> type of the output value
 */
public interface Transformer<T, U> {

    /**
     * TransportFactory methods take this with byte[] as the output type.
     */
    U apply(T t);

}
