/*
 * Dagger factory for AppNotificationFactory that holds providers for DeviceUtils and
 * ResourceProvider and resolves them only when get is called.
 */
package app.notification2;

import app.core3.DeviceUtils;
import app.core3.ResourceProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ReceiptFactory implements Factory<AppNotificationFactory> {
  private final Provider<DeviceUtils> primary;

  private final Provider<ResourceProvider> secondary;

  private ReceiptFactory(Provider<DeviceUtils> primary, Provider<ResourceProvider> secondary) {
    this.primary = primary;
    this.secondary = secondary;
  }

  @Override
  public AppNotificationFactory get() {
    // Each call resolves primary, then secondary, and builds a new AppNotificationFactory; nothing
    // is cached here.
    return newInstance(primary.get(), secondary.get());
  }

  public static ReceiptFactory create(Provider<DeviceUtils> primary,
      Provider<ResourceProvider> secondary) {
    return new ReceiptFactory(primary, secondary);
  }

  public static AppNotificationFactory newInstance(DeviceUtils primary,
      ResourceProvider secondary) {
    return new AppNotificationFactory(primary, secondary);
  }
}
