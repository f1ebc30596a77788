/*
 * Dagger factory producing AppNotificationSourceImpl from an InAppNotificationStore,
 * AppPreferences and DeviceUtils. create keeps the three providers; each get resolves them in that
 * order and passes the values to newInstance, which calls the constructor, so every get yields a
 * new instance. newInstance also serves callers that already hold the values.
 */
package app.di;

import app.core3.DeviceUtils;
import app.di.singletons.InAppNotificationStore;
import app.settings.AppPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CompositeFactory implements Factory<AppNotificationSourceImpl> {
  private final Provider<InAppNotificationStore> providerA;

  private final Provider<AppPreferences> providerB;

  private final Provider<DeviceUtils> providerC;

  /**
   * Private, so create is the only way to build this factory.
   */
  private CompositeFactory(
      Provider<InAppNotificationStore> inAppNotificationStoreProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<DeviceUtils> deviceUtilsProvider) {
    this.providerA = inAppNotificationStoreProvider;
    this.providerB = appPreferencesProvider;
    this.providerC = deviceUtilsProvider;
  }

  public static CompositeFactory create(
      Provider<InAppNotificationStore> inAppNotificationStoreProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<DeviceUtils> deviceUtilsProvider) {
    return new CompositeFactory(inAppNotificationStoreProvider, appPreferencesProvider, deviceUtilsProvider);
  }

  public static AppNotificationSourceImpl newInstance(
      InAppNotificationStore inAppNotificationStore,
      AppPreferences appPreferences,
      DeviceUtils deviceUtils) {
    return new AppNotificationSourceImpl(inAppNotificationStore, appPreferences, deviceUtils);
  }

  @Override
  public AppNotificationSourceImpl get() {
    // A failure in any provider stops creation before the constructor runs.
    return newInstance(
        providerA.get(),
        providerB.get(),
        providerC.get());
  }
}
