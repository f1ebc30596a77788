/*
 * Dagger factory for UnitSuspendHelper that needs no other bindings. Each get() calls
 * createRetryPolicy on the held NetworkModule and rejects a null result with NullPointerException.
 */
package gateway;

import payments.util.UnitSuspendHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigFactory implements Factory<UnitSuspendHelper> {
  private final NetworkModule module;

  private ConfigFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public UnitSuspendHelper get() {
    return provideInstance(module);
  }

  public static ConfigFactory create(NetworkModule module) {
    return new ConfigFactory(module);
  }

  public static UnitSuspendHelper provideInstance(NetworkModule module) {
    return Preconditions.checkNotNullFromProvides(module.createRetryPolicy());
  }
}
