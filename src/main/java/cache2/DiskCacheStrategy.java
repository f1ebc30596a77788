package cache2;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;

/**
 * Describes whether cached resources and data are read from and written to the disk cache.
 */
public abstract class DiskCacheStrategy {
  /** Caches remote data and resources that were not already read from a cache. */
  public static final DiskCacheStrategy all =
      new DiskCacheStrategy() {
        @Override
        public boolean isDataCacheable(DataSource dataSource) {
          // Only freshly fetched remote data is written; local or already cached data is never
          // copied into the data cache.
          return dataSource == DataSource.REMOTE;
        }

        @Override
        public boolean isResourceCacheable(
            boolean isFromAlternateCacheKey,
            DataSource dataSource,
            EncodeStrategy encodeStrategy) {
          // Excluding both cache sources keeps a resource that was just read from the resource
          // cache or memory from being written back to disk again.
          return dataSource != DataSource.RESOURCE_DISK_CACHE
              && dataSource != DataSource.MEMORY_CACHE;
        }

        @Override
        public boolean decodesCachedResource() {
          return true;
        }

        @Override
        public boolean decodesCachedData() {
          return true;
        }
      };

  /** Saves no data to cache. */
  public static final DiskCacheStrategy none =
      new DiskCacheStrategy() {
        @Override
        public boolean isDataCacheable(DataSource dataSource) {
          return false;
        }

        @Override
        public boolean isResourceCacheable(
            boolean isFromAlternateCacheKey,
            DataSource dataSource,
            EncodeStrategy encodeStrategy) {
          return false;
        }

        @Override
        public boolean decodesCachedResource() {
          return false;
        }

        @Override
        public boolean decodesCachedData() {
          return false;
        }
      };
  /** Saves just the original data to cache. */
  public static final DiskCacheStrategy data =
      new DiskCacheStrategy() {
        @Override
        public boolean isDataCacheable(DataSource dataSource) {
          // Skipping data read from the data disk cache or from memory prevents rewriting the same
          // bytes that are already cached.
          return dataSource != DataSource.DATA_DISK_CACHE
              && dataSource != DataSource.MEMORY_CACHE;
        }

        @Override
        public boolean isResourceCacheable(
            boolean isFromAlternateCacheKey,
            DataSource dataSource,
            EncodeStrategy encodeStrategy) {
          // Resources are never written under this strategy, even though decodesCachedResource
          // still returns true for this strategy.
          return false;
        }

        @Override
        public boolean decodesCachedResource() {
          return true;
        }

        @Override
        public boolean decodesCachedData() {
          return true;
        }
      };

  /** Saves just the decoded resource to cache. */
  public static final DiskCacheStrategy resource =
      new DiskCacheStrategy() {
        @Override
        public boolean isDataCacheable(DataSource dataSource) {
          return false;
        }

        @Override
        public boolean isResourceCacheable(
            boolean isFromAlternateCacheKey,
            DataSource dataSource,
            EncodeStrategy encodeStrategy) {
          // Same rule as for all: a resource already served from the resource cache or memory is
          // not encoded again.
          return dataSource != DataSource.RESOURCE_DISK_CACHE
              && dataSource != DataSource.MEMORY_CACHE;
        }

        @Override
        public boolean decodesCachedResource() {
          return true;
        }

        @Override
        public boolean decodesCachedData() {
          return true;
        }
      };

  /**
   * Saves remote data, and transformed resources decoded from local data or, for alternate cache
   * keys, from cached data.
   */
  public static final DiskCacheStrategy automatic =
      new DiskCacheStrategy() {
        @Override
        public boolean isDataCacheable(DataSource dataSource) {
          return dataSource == DataSource.REMOTE;
        }

        @Override
        public boolean isResourceCacheable(
            boolean isFromAlternateCacheKey,
            DataSource dataSource,
            EncodeStrategy encodeStrategy) {
          // A resource is written only when it was transformed and came either from local data or
          // from the data cache under an alternate key; remote sources never qualify, because
          // their raw data is cached instead.
          return ((isFromAlternateCacheKey && dataSource == DataSource.DATA_DISK_CACHE)
                  || dataSource == DataSource.LOCAL)
              && encodeStrategy == EncodeStrategy.TRANSFORMED;
        }

        @Override
        public boolean decodesCachedResource() {
          return true;
        }

        @Override
        public boolean decodesCachedData() {
          return true;
        }
      };

  /**
   * Returns {@code true} if a resource decoded from the given source should be written to the disk
   * cache.
   *
   * @param dataSource The source of the retrieved data.
   * @param encodeStrategy The encoding strategy of the resource.
   */
  public abstract boolean isResourceCacheable(
      boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy);

  /**
   * Returns {@code true} if data from the given source should be written to disk.
   *
   * @param dataSource The source of the retrieved data.
   */
  public abstract boolean isDataCacheable(DataSource dataSource);

  /** Returns {@code true} if we should attempt to get cached resources from the disk cache. */
  public abstract boolean decodesCachedResource();

  /** Returns {@code true} if we should attempt to get cached data from the disk cache. */
  public abstract boolean decodesCachedData();
}
