package app.options2;

import java.io.IOException;

import cache2.Resource;

/**
 * An interface for decoding resources.
 *
 * @param <T> The type of data that will be decoded.
 * @param <Z> The type of resource that will be returned.
 */
public interface ResourceDecoder<T, Z> {
    /**
     * Returns {@code true} if this decoder can decode the given source, and
     * {@code false} otherwise.
     *
     * @param source The data that will be decoded.
     */
    boolean handles(T source, Options options) throws IOException;

    /**
     * Returns a new decoded resource wrapping the decoded results of the given
     * source.
     *
     * @param source The data to decode from.
     * @param width  The ideal width of the resource.
     * @param height The ideal height of the resource.
     */
    Resource<Z> decode(
            T source, int width, int height, Options options) throws IOException;
}
