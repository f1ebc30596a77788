package app.di3;

import app.configuration.CrossZalvoTraInteractor;
import app.order.OrderTimingCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies OrderTimingCheck from UpdateServiceModule.instance using cross-city settings; unscoped.
 */
public final class ResolverFactory implements Factory<OrderTimingCheck> {
  private final Provider<CrossZalvoTraInteractor> providerSource;

  private ResolverFactory(Provider<CrossZalvoTraInteractor> providerSource) {
    this.providerSource = providerSource;
  }

  public static ResolverFactory create(Provider<CrossZalvoTraInteractor> providerSource) {
    return new ResolverFactory(providerSource);
  }

  public static OrderTimingCheck newInstance(CrossZalvoTraInteractor prefs) {
    // Rejects a null OrderTimingCheck from the module.
    return Preconditions.checkNotNullFromProvides(UpdateServiceModule.instance.provideOrderTimingCheck(prefs));
  }

  @Override
  public OrderTimingCheck get() {
    return newInstance(providerSource.get());
  }
}
