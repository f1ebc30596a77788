/*
 * Builds a Cicerone<ChildRouter> from a ResultRouter. get resolves the ResultRouter provider, then
 * provideRepository delegates to CiceroneModule.provideCicerone.
 */
package app.favorites.di;

import app.router.ChildRouter;
import app.router.ResultRouter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import com.github.terrakok.cicerone.Cicerone;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FavoriteRepositoryFactory implements Factory<Cicerone<ChildRouter>> {
  private final Provider<ResultRouter> sourceProvider;

  private FavoriteRepositoryFactory(Provider<ResultRouter> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  @Override
  public Cicerone<ChildRouter> get() {
    // Each call builds a new Cicerone. DaggerFavoriteAddressesComponent wraps this factory in
    // DoubleCheck, so there this happens only once.
    return provideRepository(sourceProvider.get());
  }

  public static FavoriteRepositoryFactory create(Provider<ResultRouter> sourceProvider) {
    return new FavoriteRepositoryFactory(sourceProvider);
  }

  public static Cicerone<ChildRouter> provideRepository(ResultRouter source) {
    // A null from the module method becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(CiceroneModule.Companion.provideCicerone(source));
  }
}
