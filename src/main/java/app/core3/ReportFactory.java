/*
 * Dagger Factory that builds a new DeviceUuid on each get() from a Context and AppPreferences.
 * create() stores both providers, and get() reads them and passes the values to newInstance(),
 * context first.
 */
package app.core3;

import android.content.Context;

import app.settings.AppPreferences;

public final class ReportFactory implements dagger.internal.Factory<DeviceUuid> {
  private final dagger.internal.Provider<Context> contextProvider;

  private final dagger.internal.Provider<AppPreferences> storeProvider;

  private ReportFactory(dagger.internal.Provider<Context> contextProvider,
                        dagger.internal.Provider<AppPreferences> storeProvider) {
    this.contextProvider = contextProvider;
    this.storeProvider = storeProvider;
  }

  /**
   * Every call results in a new DeviceUuid object, even when the providers return the same Context
   * and preferences.
   */
  @Override
  public DeviceUuid get() {
    return newInstance(contextProvider.get(), storeProvider.get());
  }

  public static ReportFactory create(dagger.internal.Provider<Context> contextProvider,
      dagger.internal.Provider<AppPreferences> storeProvider) {
    return new ReportFactory(contextProvider, storeProvider);
  }

  public static DeviceUuid newInstance(Context context, AppPreferences store) {
    return new DeviceUuid(context, store);
  }
}
