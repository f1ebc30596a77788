/*
 * Builds RepositoryConfigWatcher instances for dependency injection. create stores five providers,
 * and each get call pulls one value from every provider and hands them, in constructor order, to
 * newInstance, which calls the RepositoryConfigWatcher constructor directly. The factory keeps no
 * instance of its own, so any reuse depends on how the supplied providers behave.
 */
package app.adapter;

import app.configuration.CitySettingsInteractor;
import app.log.TaggedLogger;
import app.settings.AppPreferences;
import app.remoteconfig.AppRemoteConfig;
import regions.RegionsInteractor;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoryProviderFactory implements Factory<RepositoryConfigWatcher> {
  private final Provider<CitySettingsInteractor> apiProvider;

  private final Provider<AppRemoteConfig> settingsProvider;

  private final Provider<RegionsInteractor> clientProvider;

  private final Provider<AppPreferences> storageProvider;

  private final Provider<TaggedLogger> loggerProvider;

  private RepositoryProviderFactory(Provider<CitySettingsInteractor> apiProvider,
      Provider<AppRemoteConfig> settingsProvider, Provider<RegionsInteractor> clientProvider,
      Provider<AppPreferences> storageProvider, Provider<TaggedLogger> loggerProvider) {
    this.apiProvider = apiProvider;
    this.settingsProvider = settingsProvider;
    this.clientProvider = clientProvider;
    this.storageProvider = storageProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public RepositoryConfigWatcher get() {
    // Providers are queried in constructor-argument order on every call, and a new
    // RepositoryConfigWatcher is built each time. If one provider throws, the providers after it
    // are never queried.
    return newInstance(apiProvider.get(), settingsProvider.get(), clientProvider.get(), storageProvider.get(), loggerProvider.get());
  }

  public static RepositoryProviderFactory create(Provider<CitySettingsInteractor> apiProvider,
      Provider<AppRemoteConfig> settingsProvider, Provider<RegionsInteractor> clientProvider,
      Provider<AppPreferences> storageProvider, Provider<TaggedLogger> loggerProvider) {
    return new RepositoryProviderFactory(apiProvider, settingsProvider, clientProvider, storageProvider, loggerProvider);
  }

  // Skips the providers so that a caller already holding the five values can build the watcher
  // directly.
  public static RepositoryConfigWatcher newInstance(CitySettingsInteractor api,
      AppRemoteConfig settings, RegionsInteractor client, AppPreferences storage,
      TaggedLogger logger) {
    return new RepositoryConfigWatcher(api, settings, client, storage, logger);
  }
}
