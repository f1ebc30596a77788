package app.options2;

import java.io.File;

/**
 * An interface for writing data of the given type to a file.
 *
 * @param <T> The type of the data contained by the resource.
 */
public interface FileEncoder<T> {
    /**
     * Writes the given data to the given file.
     *
     * @param data    The data from the resource.
     * @param file    The File to write the data to.
     * @param options The set of configurable parameters relevant to the encoding of this data.
     */
    boolean encode(T data, File file, Options options);
}
