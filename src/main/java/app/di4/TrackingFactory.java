/*
 * Dagger factory for AddressFormatter, the dependency TrackerFactory takes. Each get() resolves a
 * ResourceProvider and calls addressFormatter on the held AppModule2 instance.
 */
package app.di4;

import app.address2.AddressFormatter;
import app.core3.ResourceProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class TrackingFactory implements Factory<AddressFormatter> {
  private final AppModule2 module;

  private final Provider<ResourceProvider> sessionProvider;

  private TrackingFactory(AppModule2 module, Provider<ResourceProvider> sessionProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public AddressFormatter get() {
    return provideTracking(module, sessionProvider.get());
  }

  public static TrackingFactory create(AppModule2 module,
      Provider<ResourceProvider> sessionProvider) {
    return new TrackingFactory(module, sessionProvider);
  }

  public static AddressFormatter provideTracking(AppModule2 instance, ResourceProvider session) {
    // checkNotNullFromProvides throws if addressFormatter returns null, so a formatter reaching
    // TrackerFactory's provider is never null.
    return Preconditions.checkNotNullFromProvides(instance.addressFormatter(session));
  }
}
