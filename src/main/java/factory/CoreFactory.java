/*
 * Resolves a ChildRouter by passing the provider's Cicerone to RouterModule on each get(); nothing
 * is cached here.
 */
package factory;

import app.router.ChildRouter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import com.github.terrakok.cicerone.Cicerone;

/**
 * Extracts the ChildRouter through RouterModule from the Cicerone handed in by the provider.
 */
public final class CoreFactory implements Factory<ChildRouter> {
  private final Provider<Cicerone<ChildRouter>> provider;

  private CoreFactory(Provider<Cicerone<ChildRouter>> provider) {
    this.provider = provider;
  }

  @Override
  public ChildRouter get() {
    // Calls provider.get() anew each time, so two lookups may see different Cicerone instances
    // unless that provider returns the same one.
    return provideCore(provider.get());
  }

  public static CoreFactory create(Provider<Cicerone<ChildRouter>> provider) {
    return new CoreFactory(provider);
  }

  public static ChildRouter provideCore(Cicerone<ChildRouter> provider) {
    // NullPointerException if RouterModule returns null.
    return Preconditions.checkNotNullFromProvides(RouterModule.Companion.provideChildRouter(provider));
  }
}
