package app.options2;

import cache2.Resource;

/**
 * An interface for writing data from a resource to a file.
 *
 * @param <T> The type of the data contained by the resource.
 */
public interface ResourceEncoder<T> extends FileEncoder<Resource<T>> {
  /**
   * Returns the {@link app.options2.EncodeStrategy} for the encoder.
   */
  EncodeStrategy getEncodeStrategy(Options options);
}
