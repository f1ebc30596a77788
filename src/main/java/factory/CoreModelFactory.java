package factory;

import app.router.ChildRouter;
import uz.Factory;
import uz.Preconditions;
import uz.Provider;
import wr.d_2;

/**
 * Extracts the ChildRouter through NavigationModule from the supplied d_2.
 */
public final class CoreModelFactory implements Factory<ChildRouter> {
  private final Provider<d_2<ChildRouter>> provider;

  private CoreModelFactory(Provider<d_2<ChildRouter>> provider) {
    this.provider = provider;
  }

  @Override
  public ChildRouter get() {
    return provideCoreModel(provider.get());
  }

  public static CoreModelFactory create(Provider<d_2<ChildRouter>> provider) {
    return new CoreModelFactory(provider);
  }

  /**
   * Null from the module throws here instead of being injected.
   */
  public static ChildRouter provideCoreModel(d_2<ChildRouter> provider) {
    return Preconditions.checkNotNullFromProvides(NavigationModule.Companion.provideChildRouter(provider));
  }
}
