package factory;

import app.router.ChildRouter;
import uz.Factory;
import uz.Preconditions;
import uz.Provider;
import wr.d_2;

/**
 * Extracts the ChildRouter through RouterModule from the d_2 handed in by the provider.
 */
public final class CoreFactory implements Factory<ChildRouter> {
  private final Provider<d_2<ChildRouter>> provider;

  private CoreFactory(Provider<d_2<ChildRouter>> provider) {
    this.provider = provider;
  }

  @Override
  public ChildRouter get() {
    return provideCore(provider.get());
  }

  public static CoreFactory create(Provider<d_2<ChildRouter>> provider) {
    return new CoreFactory(provider);
  }

  /**
   * Null from the module throws here instead of being injected.
   */
  public static ChildRouter provideCore(d_2<ChildRouter> provider) {
    return Preconditions.checkNotNullFromProvides(RouterModule.Companion.provideChildRouter(provider));
  }
}
