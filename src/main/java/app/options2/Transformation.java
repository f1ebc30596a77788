package app.options2;

import android.content.Context;

import cache2.Resource;

/**
 * An interface for transforming decoded, intermediate resources in memory.
 *
 * @param <T> The type of the resource data being transformed.
 */
public interface Transformation<T> extends DigestUpdater {
  /**
   * Returns a Resource of the same type holding the transformed data of the provided Resource.
   *
   * @param resource     The {@link Resource} to act on.
   * @param outputWidth  The ideal width of the transformed resource.
   * @param outputHeight The ideal height of the transformed resource.
   */
  Resource<T> transform(Context context, Resource<T> resource, int outputWidth, int outputHeight);
}
