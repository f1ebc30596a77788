/*
 * Builds RatingItemsBuilder objects from a ResourceProvider and an ImageLoader: create keeps the
 * two providers, and each get() reads both and passes them to newInstance, which calls the
 * constructor.
 */
package app.auth.di2;

import app.core.resources.ResourceProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

import app.image.ImageLoader;

public final class AuthRepositoryFactory implements Factory<RatingItemsBuilder> {
  private final Provider<ResourceProvider> contextProvider;

  private final Provider<ImageLoader> repositoryProvider;

  private AuthRepositoryFactory(Provider<ResourceProvider> contextProvider,
      Provider<ImageLoader> repositoryProvider) {
    this.contextProvider = contextProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static AuthRepositoryFactory create(
      Provider<ResourceProvider> contextProvider,
      Provider<ImageLoader> repositoryProvider) {
    return new AuthRepositoryFactory(contextProvider, repositoryProvider);
  }

  public static RatingItemsBuilder newInstance(ResourceProvider context, ImageLoader repository) {
    return new RatingItemsBuilder(context, repository);
  }

  @Override
  public RatingItemsBuilder get() {
    // The ResourceProvider is read before the ImageLoader, and every call returns a new
    // RatingItemsBuilder.
    return newInstance(contextProvider.get(), repositoryProvider.get());
  }
}
