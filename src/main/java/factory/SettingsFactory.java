package factory;

import app.router.ChildRouter;
import app.router.ForwardingNavigatorHolder;
import uz.Factory;
import uz.Preconditions;
import uz.Provider;
import wr.d_2;

/**
 * Builds the navigator holder from the NavigationModule d_2<ChildRouter> supplied by the provider.
 */
public final class SettingsFactory implements Factory<ForwardingNavigatorHolder> {
  private final Provider<d_2<ChildRouter>> provider;

  private SettingsFactory(Provider<d_2<ChildRouter>> provider) {
    this.provider = provider;
  }

  @Override
  public ForwardingNavigatorHolder get() {
    return provideSettings(provider.get());
  }

  public static SettingsFactory create(Provider<d_2<ChildRouter>> provider) {
    return new SettingsFactory(provider);
  }

  /**
   * Static form of get(). A null holder from the module fails immediately.
   */
  public static ForwardingNavigatorHolder provideSettings(d_2<ChildRouter> provider) {
    return Preconditions.checkNotNullFromProvides(NavigationModule.Companion.provideNavigatorHolder(provider));
  }
}
