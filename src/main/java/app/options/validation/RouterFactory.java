/*
 * Dagger factory for TariffLimitResolver. get asks the stored TariffsInteractor provider on every
 * call and builds a new resolver through newInstance. Instances come only from create because the
 * constructor is private.
 */
package app.options.validation;

import tariffs2.TariffsInteractor;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RouterFactory implements Factory<TariffLimitResolver> {
  private final Provider<TariffsInteractor> dependencyProvider;

  private RouterFactory(Provider<TariffsInteractor> dependencyProvider) {
    this.dependencyProvider = dependencyProvider;
  }

  public static RouterFactory create(Provider<TariffsInteractor> dependencyProvider) {
    return new RouterFactory(dependencyProvider);
  }

  public static TariffLimitResolver newInstance(TariffsInteractor dependency) {
    return new TariffLimitResolver(dependency);
  }

  @Override
  public TariffLimitResolver get() {
    return newInstance(dependencyProvider.get());
  }
}
