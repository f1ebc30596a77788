/*
 * Dagger factory for Prioritized. The AppModule2 instance and the UserSettings provider are stored
 * at create time, and the UserSettings is resolved only when get() runs.
 */
package app.di4;

import app.settings2.Prioritized;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import app.prefs5.UserSettings;

/**
 * Supplies a Prioritized from AppModule2.authRepository, given a UserSettings.
 */
public final class LocationClientFactory implements Factory<Prioritized> {
  private final AppModule2 module;

  private final Provider<UserSettings> clientProvider;

  private LocationClientFactory(AppModule2 module,
      Provider<UserSettings> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public Prioritized get() {
    // The provider is read on every call, and the module method runs again each time.
    return provideLocationClient(module, clientProvider.get());
  }

  public static LocationClientFactory create(AppModule2 module,
      Provider<UserSettings> clientProvider) {
    return new LocationClientFactory(module, clientProvider);
  }

  public static Prioritized provideLocationClient(AppModule2 instance,
      UserSettings client) {
    // Static variant that takes already resolved values. checkNotNullFromProvides throws if
    // authRepository returns null.
    return Preconditions.checkNotNullFromProvides(instance.authRepository(client));
  }
}
