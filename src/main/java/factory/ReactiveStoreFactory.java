/*
 * Makes the RouterModule-side Cicerone<ChildRouter>, the type CoreFactory and ConfigFactory take
 * in; ReactiveSourceFactory makes the same type by way of NavigationModule.
 */
package factory;

import app.router.ChildRouter;
import app.router.ResultRouter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import com.github.terrakok.cicerone.Cicerone;

/**
 * Builds the Cicerone<ChildRouter> from RouterModule. The ResultRouter is read from its provider on
 * each get().
 */
public final class ReactiveStoreFactory implements Factory<Cicerone<ChildRouter>> {
  private final Provider<ResultRouter> provider;

  private ReactiveStoreFactory(Provider<ResultRouter> provider) {
    this.provider = provider;
  }

  @Override
  public Cicerone<ChildRouter> get() {
    return provideReactiveStore(provider.get());
  }

  public static ReactiveStoreFactory create(Provider<ResultRouter> provider) {
    return new ReactiveStoreFactory(provider);
  }

  public static Cicerone<ChildRouter> provideReactiveStore(ResultRouter provider) {
    // A null from RouterModule becomes NullPointerException.
    return Preconditions.checkNotNullFromProvides(RouterModule.Companion.provideChildRouterHolder(provider));
  }
}
