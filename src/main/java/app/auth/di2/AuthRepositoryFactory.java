package app.auth.di2;

import app.core.resources.ResourceProvider;

import c00.d_2;
import c00.i_2;

import app.image.ImageLoader;

/**
 * Produces a new RatingItemsBuilder per get() from a ResourceProvider and an ImageLoader.
 */
public final class AuthRepositoryFactory implements d_2<RatingItemsBuilder> {
  private final i_2<ResourceProvider> contextProvider;

  private final i_2<ImageLoader> repositoryProvider;

  private AuthRepositoryFactory(i_2<ResourceProvider> contextProvider,
      i_2<ImageLoader> repositoryProvider) {
    this.contextProvider = contextProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static AuthRepositoryFactory create(
      i_2<ResourceProvider> contextProvider,
      i_2<ImageLoader> repositoryProvider) {
    return new AuthRepositoryFactory(contextProvider, repositoryProvider);
  }

  /**
   * Static entry for building without providers. The argument order follows the RatingItemsBuilder
   * constructor.
   */
  public static RatingItemsBuilder newInstance(ResourceProvider context, ImageLoader repository) {
    return new RatingItemsBuilder(context, repository);
  }

  @Override
  public RatingItemsBuilder get() {
    return newInstance(contextProvider.get(), repositoryProvider.get());
  }
}
