/*
 * Turns a CrossCitySettingsInteractor into a CrossCityChecker: get() reads the interactor from
 * providerSource, and newInstance forwards it to the module's provideOrderTimingCheck method, so
 * how the checker is built is decided by that module method, not here.
 */
package app.di3;

import app.configuration.CrossCitySettingsInteractor;
import app.order2.CrossCityChecker;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies CrossCityChecker from UpdateServiceModule.instance using cross-city settings; unscoped.
 */
public final class ResolverFactory implements Factory<CrossCityChecker> {
  private final Provider<CrossCitySettingsInteractor> providerSource;

  private ResolverFactory(Provider<CrossCitySettingsInteractor> providerSource) {
    this.providerSource = providerSource;
  }

  public static ResolverFactory create(Provider<CrossCitySettingsInteractor> providerSource) {
    return new ResolverFactory(providerSource);
  }

  /**
   * Static, so it can be called with an interactor already in hand, bypassing the provider; it
   * caches nothing, so each call asks the module again.
   */
  public static CrossCityChecker newInstance(CrossCitySettingsInteractor prefs) {
    // Rejects a null CrossCityChecker from the module.
    return Preconditions.checkNotNullFromProvides(UpdateServiceModule.instance.provideOrderTimingCheck(prefs));
  }

  @Override
  public CrossCityChecker get() {
    // The provider is resolved at call time, not at construction, so the interactor is fetched on
    // each get().
    return newInstance(providerSource.get());
  }
}
