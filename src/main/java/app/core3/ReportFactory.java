package app.core3;

import android.content.Context;

import app.settings.AppPreferences;

/**
 * Builds a DeviceUuid from a Context and AppPreferences; each get() makes a new instance.
 */
public final class ReportFactory implements uz.Factory<DeviceUuid> {
  private final uz.Provider<Context> contextProvider;

  private final uz.Provider<AppPreferences> storeProvider;

  private ReportFactory(uz.Provider<Context> contextProvider,
                        uz.Provider<AppPreferences> storeProvider) {
    this.contextProvider = contextProvider;
    this.storeProvider = storeProvider;
  }

  @Override
  public DeviceUuid get() {
    return newInstance(contextProvider.get(), storeProvider.get());
  }

  /**
   * Stores the providers only; the values are read at get().
   */
  public static ReportFactory create(uz.Provider<Context> contextProvider,
      uz.Provider<AppPreferences> storeProvider) {
    return new ReportFactory(contextProvider, storeProvider);
  }

  public static DeviceUuid newInstance(Context context, AppPreferences store) {
    return new DeviceUuid(context, store);
  }
}
