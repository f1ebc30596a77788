/*
 * Resolves a ChildRouter by handing the provider's Cicerone to NavigationModule; CoreFactory does
 * the same through RouterModule, so which module builds the router depends on which factory is
 * wired in.
 */
package factory;

import app.router.ChildRouter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import com.github.terrakok.cicerone.Cicerone;

/**
 * Extracts the ChildRouter through NavigationModule from the supplied Cicerone.
 */
public final class CoreModelFactory implements Factory<ChildRouter> {
  private final Provider<Cicerone<ChildRouter>> provider;

  private CoreModelFactory(Provider<Cicerone<ChildRouter>> provider) {
    this.provider = provider;
  }

  @Override
  public ChildRouter get() {
    // The Cicerone is fetched anew on every call and no result is kept.
    return provideCoreModel(provider.get());
  }

  public static CoreModelFactory create(Provider<Cicerone<ChildRouter>> provider) {
    return new CoreModelFactory(provider);
  }

  public static ChildRouter provideCoreModel(Cicerone<ChildRouter> provider) {
    // NullPointerException if NavigationModule returns null.
    return Preconditions.checkNotNullFromProvides(NavigationModule.Companion.provideChildRouter(provider));
  }
}
