/*
 * Dagger Factory that builds a new DeviceUtils on each get() from a DeviceInfo, a Context, an
 * AppLifecycleObservable and an ErrorLogger. create() stores the four providers. get() reads each
 * one and forwards the values to newInstance(), which calls the DeviceUtils constructor.
 */
package app.core3;

import android.content.Context;

import app.device3.DeviceInfo;
import app.errorlogging.ErrorLogger;
import app.lifecycle.AppLifecycleObservable;

public final class ChatServiceFactory implements dagger.internal.Factory<DeviceUtils> {
  private final dagger.internal.Provider<DeviceInfo> clientProvider;

  private final dagger.internal.Provider<Context> contextProvider;

  /**
   * Supplies the AppLifecycleObservable, passed third to DeviceUtils.
   */
  private final dagger.internal.Provider<AppLifecycleObservable> transportProvider;

  private final dagger.internal.Provider<ErrorLogger> clockProvider;

  private ChatServiceFactory(dagger.internal.Provider<DeviceInfo> clientProvider,
                             dagger.internal.Provider<Context> contextProvider,
                             dagger.internal.Provider<AppLifecycleObservable> transportProvider,
                             dagger.internal.Provider<ErrorLogger> clockProvider) {
    this.clientProvider = clientProvider;
    this.contextProvider = contextProvider;
    this.transportProvider = transportProvider;
    this.clockProvider = clockProvider;
  }

  /**
   * Argument order, DeviceInfo first and ErrorLogger last, follows the DeviceUtils constructor.
   * Each call reads every provider again.
   */
  @Override
  public DeviceUtils get() {
    return newInstance(clientProvider.get(), contextProvider.get(), transportProvider.get(), clockProvider.get());
  }

  public static ChatServiceFactory create(dagger.internal.Provider<DeviceInfo> clientProvider,
      dagger.internal.Provider<Context> contextProvider, dagger.internal.Provider<AppLifecycleObservable> transportProvider,
      dagger.internal.Provider<ErrorLogger> clockProvider) {
    return new ChatServiceFactory(clientProvider, contextProvider, transportProvider, clockProvider);
  }

  /**
   * Works without providers and is the one place in this factory where DeviceUtils is constructed.
   */
  public static DeviceUtils newInstance(DeviceInfo client, Context context,
      AppLifecycleObservable transport, ErrorLogger clock) {
    return new DeviceUtils(client, context, transport, clock);
  }
}
