/*
 * Dagger factory for PlaceInfo. Each get() resolves a CitySettingsInteractor and passes it to the
 * held AppModule2 instance's citySelector, with the result checked for null.
 */
package app.di4;

import app.place.PlaceInfo;
import app.configuration.CitySettingsInteractor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ConfigFactory implements Factory<PlaceInfo> {
  private final AppModule2 module;

  private final Provider<CitySettingsInteractor> repositoryProvider;

  private ConfigFactory(AppModule2 module,
      Provider<CitySettingsInteractor> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PlaceInfo get() {
    // No result is stored, so every call reaches citySelector again with a freshly provided
    // repository.
    return provideConfig(module, repositoryProvider.get());
  }

  public static ConfigFactory create(AppModule2 module,
      Provider<CitySettingsInteractor> repositoryProvider) {
    return new ConfigFactory(module, repositoryProvider);
  }

  public static PlaceInfo provideConfig(AppModule2 instance, CitySettingsInteractor repository) {
    // checkNotNullFromProvides throws if citySelector returns null.
    return Preconditions.checkNotNullFromProvides(instance.citySelector(repository));
  }
}
