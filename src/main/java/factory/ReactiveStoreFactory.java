package factory;

import app.router.ChildRouter;
import app.router.ResultRouter;
import uz.Factory;
import uz.Preconditions;
import uz.Provider;
import wr.d_2;

/**
 * Builds the d_2<ChildRouter> from RouterModule. The ResultRouter is read from its provider on
 * each get().
 */
public final class ReactiveStoreFactory implements Factory<d_2<ChildRouter>> {
  private final Provider<ResultRouter> provider;

  private ReactiveStoreFactory(Provider<ResultRouter> provider) {
    this.provider = provider;
  }

  @Override
  public d_2<ChildRouter> get() {
    return provideReactiveStore(provider.get());
  }

  public static ReactiveStoreFactory create(Provider<ResultRouter> provider) {
    return new ReactiveStoreFactory(provider);
  }

  /**
   * A null result from RouterModule throws here instead of reaching consumers.
   */
  public static d_2<ChildRouter> provideReactiveStore(ResultRouter provider) {
    return Preconditions.checkNotNullFromProvides(RouterModule.Companion.provideChildRouterHolder(provider));
  }
}
