package factory;

import app.router.ChildRouter;
import app.router.ForwardingNavigatorHolder;
import uz.Factory;
import uz.Preconditions;
import uz.Provider;
import wr.d_2;

/**
 * Builds the navigator holder from the RouterModule d_2<ChildRouter>. Whether that d_2 is shared
 * with CoreFactory depends on provider scoping.
 */
public final class ConfigFactory implements Factory<ForwardingNavigatorHolder> {
  private final Provider<d_2<ChildRouter>> provider;

  private ConfigFactory(Provider<d_2<ChildRouter>> provider) {
    this.provider = provider;
  }

  @Override
  public ForwardingNavigatorHolder get() {
    return provideConfig(provider.get());
  }

  public static ConfigFactory create(Provider<d_2<ChildRouter>> provider) {
    return new ConfigFactory(provider);
  }

  /**
   * Static form of get(). A null result from the module fails immediately.
   */
  public static ForwardingNavigatorHolder provideConfig(d_2<ChildRouter> provider) {
    return Preconditions.checkNotNullFromProvides(RouterModule.Companion.provideNavigatorHolder(provider));
  }
}
