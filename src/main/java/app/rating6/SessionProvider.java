/*
 * Dagger factory that builds a RatingItemsFactory from a ResourceProvider and an ImageLoader. get
 * asks each provider for a value and hands both to newSession. newSession constructs a new
 * RatingItemsFactory on every call, so nothing here caches or scopes the result.
 */
package app.rating6;

import app.images.picasso.ImageLoader;
import app.core3.ResourceProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SessionProvider implements Factory<RatingItemsFactory> {
  private final Provider<ResourceProvider> configProvider;

  private final Provider<ImageLoader> storeProvider;

  private SessionProvider(Provider<ResourceProvider> configProvider,
      Provider<ImageLoader> storeProvider) {
    this.configProvider = configProvider;
    this.storeProvider = storeProvider;
  }

  public static SessionProvider create(Provider<ResourceProvider> configProvider,
      Provider<ImageLoader> storeProvider) {
    return new SessionProvider(configProvider, storeProvider);
  }

  public static RatingItemsFactory newSession(ResourceProvider config, ImageLoader store) {
    return new RatingItemsFactory(config, store);
  }

  @Override
  public RatingItemsFactory get() {
    return newSession(configProvider.get(), storeProvider.get());
  }
}
