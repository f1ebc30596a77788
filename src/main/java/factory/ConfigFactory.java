/*
 * Turns a Cicerone<ChildRouter> into a ForwardingNavigatorHolder by way of RouterModule; the
 * Cicerone is taken from the provider on every get(), never at construction.
 */
package factory;

import app.router.ChildRouter;
import app.router.ForwardingNavigatorHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import com.github.terrakok.cicerone.Cicerone;

/**
 * Builds the navigator holder from the RouterModule Cicerone<ChildRouter>. Whether that Cicerone is shared
 * with CoreFactory depends on provider scoping.
 */
public final class ConfigFactory implements Factory<ForwardingNavigatorHolder> {
  /**
   * Stored unresolved and create() does no work, so a failing upstream provider only shows up at
   * the first get().
   */
  private final Provider<Cicerone<ChildRouter>> provider;

  private ConfigFactory(Provider<Cicerone<ChildRouter>> provider) {
    this.provider = provider;
  }

  @Override
  public ForwardingNavigatorHolder get() {
    return provideConfig(provider.get());
  }

  public static ConfigFactory create(Provider<Cicerone<ChildRouter>> provider) {
    return new ConfigFactory(provider);
  }

  /**
   * Can be called directly with a ready Cicerone, skipping the provider; a null result from the
   * module raises NullPointerException.
   */
  public static ForwardingNavigatorHolder provideConfig(Cicerone<ChildRouter> provider) {
    return Preconditions.checkNotNullFromProvides(RouterModule.Companion.provideNavigatorHolder(provider));
  }
}
