/*
 * Dagger factory for AddressForm. Each get() resolves a ResourceProvider and an AddressFormatter
 * and passes them to the held AppModule2 instance's addressDisplay. AddressFormatter is the type
 * TrackingFactory produces.
 */
package app.di4;

import app.address2.AddressForm;
import app.address2.AddressFormatter;
import app.core3.ResourceProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class TrackerFactory implements Factory<AddressForm> {
  private final AppModule2 module;

  private final Provider<ResourceProvider> sessionProvider;

  private final Provider<AddressFormatter> dependencyProvider;

  private TrackerFactory(AppModule2 module, Provider<ResourceProvider> sessionProvider,
      Provider<AddressFormatter> dependencyProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public AddressForm get() {
    // ResourceProvider is resolved before AddressFormatter. Both are fetched anew on every call.
    return provideTracker(module, sessionProvider.get(), dependencyProvider.get());
  }

  public static TrackerFactory create(AppModule2 module,
      Provider<ResourceProvider> sessionProvider,
      Provider<AddressFormatter> dependencyProvider) {
    return new TrackerFactory(module, sessionProvider, dependencyProvider);
  }

  public static AddressForm provideTracker(AppModule2 instance, ResourceProvider session,
      AddressFormatter dependency) {
    // Argument order must match addressDisplay(session, dependency). A null result is rejected
    // with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.addressDisplay(session, dependency));
  }
}
