/*
 * Its output type is what CoreModelFactory and SettingsFactory take as input; ReactiveStoreFactory
 * yields the same type through RouterModule.
 */
package factory;

import app.router.ChildRouter;
import app.router.ResultRouter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import com.github.terrakok.cicerone.Cicerone;

/**
 * Builds the Cicerone<ChildRouter> from NavigationModule. The ResultRouter is read from its provider on
 * each get().
 */
public final class ReactiveSourceFactory implements Factory<Cicerone<ChildRouter>> {
  private final Provider<ResultRouter> provider;

  private ReactiveSourceFactory(Provider<ResultRouter> provider) {
    this.provider = provider;
  }

  @Override
  public Cicerone<ChildRouter> get() {
    return provideReactiveSource(provider.get());
  }

  /**
   * Stores the provider without calling it, so an unavailable ResultRouter is only noticed at the
   * first get().
   */
  public static ReactiveSourceFactory create(Provider<ResultRouter> provider) {
    return new ReactiveSourceFactory(provider);
  }

  public static Cicerone<ChildRouter> provideReactiveSource(ResultRouter provider) {
    // A null Cicerone from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(NavigationModule.Companion.provideChildRouterHolder(provider));
  }
}
