package app.options.validation;

import app.tariffs.TariffsInteractor;

import uz.d_2;
import uz.i_2;

/**
 * The factory builds a TariffLimitResolver, not a router, from a single TariffsInteractor.
 */
public final class RouterFactory implements d_2<TariffLimitResolver> {
  private final i_2<TariffsInteractor> dependencyProvider;

  private RouterFactory(i_2<TariffsInteractor> dependencyProvider) {
    this.dependencyProvider = dependencyProvider;
  }

  public static RouterFactory create(i_2<TariffsInteractor> dependencyProvider) {
    return new RouterFactory(dependencyProvider);
  }

  public static TariffLimitResolver newInstance(TariffsInteractor dependency) {
    return new TariffLimitResolver(dependency);
  }

  @Override
  public TariffLimitResolver get() {
    // A new resolver is created for each call.
    return newInstance(dependencyProvider.get());
  }
}
