/*
 * Builds an AppNotificationQueue from DeviceUtils by way of ScheduledOrdersModule; DeviceUtils is
 * resolved from its provider at each get(), and the module is called each time unless something
 * upstream caches.
 */
package factory;

import app.core3.DeviceUtils;
import app.main.controller.AppNotificationQueue;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class MessageFactory implements Factory<AppNotificationQueue> {
  private final Provider<DeviceUtils> provider;

  private MessageFactory(Provider<DeviceUtils> provider) {
    this.provider = provider;
  }

  @Override
  public AppNotificationQueue get() {
    return provideMessage(provider.get());
  }

  public static MessageFactory create(Provider<DeviceUtils> provider) {
    return new MessageFactory(provider);
  }

  public static AppNotificationQueue provideMessage(DeviceUtils provider) {
    // A null from the module becomes NullPointerException.
    return Preconditions.checkNotNullFromProvides(ScheduledOrdersModule.Companion.provideAppNotificationQueue(provider));
  }
}
