package factory;

import app.router.ChildRouter;
import app.router.ResultRouter;
import uz.Factory;
import uz.Preconditions;
import uz.Provider;
import wr.d_2;

/**
 * Builds the d_2<ChildRouter> from NavigationModule. The ResultRouter is read from its provider on
 * each get().
 */
public final class ReactiveSourceFactory implements Factory<d_2<ChildRouter>> {
  private final Provider<ResultRouter> provider;

  private ReactiveSourceFactory(Provider<ResultRouter> provider) {
    this.provider = provider;
  }

  @Override
  public d_2<ChildRouter> get() {
    return provideReactiveSource(provider.get());
  }

  public static ReactiveSourceFactory create(Provider<ResultRouter> provider) {
    return new ReactiveSourceFactory(provider);
  }

  /**
   * Null from NavigationModule throws here instead of being injected.
   */
  public static d_2<ChildRouter> provideReactiveSource(ResultRouter provider) {
    return Preconditions.checkNotNullFromProvides(NavigationModule.Companion.provideChildRouterHolder(provider));
  }
}
