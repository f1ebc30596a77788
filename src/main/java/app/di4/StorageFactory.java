/*
 * Dagger factory for ConfigurationModeResolver. It stores an AppModule instance plus providers for
 * AppConfigurationInteractor and FeatureToggles. Each get() resolves both, interactor first, and
 * passes them to the module's provideStorage.
 */
package app.di4;

import app.config.ConfigurationModeResolver;
import app.configuration.AppConfigurationInteractor;
import featuretoggle.FeatureToggles;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Builds a ConfigurationModeResolver from AppModule.provideStorage, passing an AppConfigurationInteractor
 * and a FeatureToggles.
 */
public final class StorageFactory implements Factory<ConfigurationModeResolver> {
  private final AppModule module;

  private final Provider<AppConfigurationInteractor> storageProvider;

  private final Provider<FeatureToggles> clockProvider;

  private StorageFactory(AppModule module, Provider<AppConfigurationInteractor> storageProvider,
      Provider<FeatureToggles> clockProvider) {
    this.module = module;
    this.storageProvider = storageProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public ConfigurationModeResolver get() {
    // Every call reads both providers again and reruns provideStorage, so this factory keeps no
    // instance of its own.
    return provideStorage(module, storageProvider.get(), clockProvider.get());
  }

  public static StorageFactory create(AppModule module,
      Provider<AppConfigurationInteractor> storageProvider, Provider<FeatureToggles> clockProvider) {
    return new StorageFactory(module, storageProvider, clockProvider);
  }

  public static ConfigurationModeResolver provideStorage(AppModule instance, AppConfigurationInteractor storage,
      FeatureToggles clock) {
    // The static method exists beside get() so the module call can be made with already resolved
    // values. checkNotNullFromProvides throws if provideStorage returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideStorage(storage, clock));
  }
}
