/*
 * Extracts the ForwardingNavigatorHolder from a Cicerone. get resolves the Cicerone provider, and
 * provideRouter passes it to CiceroneModule.provideNavigatorHolder.
 */
package app.favorites.di;

import app.router.ChildRouter;
import app.router.ForwardingNavigatorHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import com.github.terrakok.cicerone.Cicerone;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FavoriteRouterFactory implements Factory<ForwardingNavigatorHolder> {
  private final Provider<Cicerone<ChildRouter>> repositoryProvider;

  private FavoriteRouterFactory(Provider<Cicerone<ChildRouter>> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ForwardingNavigatorHolder get() {
    // This holder pairs with a given ChildRouter only when both are taken from the same Cicerone,
    // and that depends on what the supplied provider returns.
    return provideRouter(repositoryProvider.get());
  }

  public static FavoriteRouterFactory create(
      Provider<Cicerone<ChildRouter>> repositoryProvider) {
    return new FavoriteRouterFactory(repositoryProvider);
  }

  public static ForwardingNavigatorHolder provideRouter(
      Cicerone<ChildRouter> repository) {
    // A null from the module method becomes a NullPointerException rather than a null holder.
    return Preconditions.checkNotNullFromProvides(CiceroneModule.Companion.provideNavigatorHolder(repository));
  }
}
