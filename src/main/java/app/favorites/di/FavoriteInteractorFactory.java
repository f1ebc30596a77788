/*
 * Supplies the ChildRouter held by a Cicerone. get pulls the Cicerone from the stored provider and
 * passes it to provideInteractor, which asks CiceroneModule for the router.
 */
package app.favorites.di;

import app.router.ChildRouter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import com.github.terrakok.cicerone.Cicerone;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FavoriteInteractorFactory implements Factory<ChildRouter> {
  private final Provider<Cicerone<ChildRouter>> repositoryProvider;

  private FavoriteInteractorFactory(Provider<Cicerone<ChildRouter>> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ChildRouter get() {
    return provideInteractor(repositoryProvider.get());
  }

  public static FavoriteInteractorFactory create(
      Provider<Cicerone<ChildRouter>> repositoryProvider) {
    return new FavoriteInteractorFactory(repositoryProvider);
  }

  public static ChildRouter provideInteractor(Cicerone<ChildRouter> repository) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // callers never receive a null router.
    return Preconditions.checkNotNullFromProvides(CiceroneModule.Companion.provideRouter(repository));
  }
}
