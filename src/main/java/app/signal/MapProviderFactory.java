/*
 * Dagger-style factory for ProviderConfig. get() pulls the class-to-ComponentBinding map from its
 * provider on every call and passes it to ConfigFactory.create. If that returns null, checkNotNull
 * throws NullPointerException, and the static methods allow use without an instance.
 */
package app.signal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

public final class MapProviderFactory implements Factory<ProviderConfig> {
  private final Provider<Map<Class<?>, ComponentBinding>> mapProvider;

  public MapProviderFactory(Provider<Map<Class<?>, ComponentBinding>> mapProvider) {
    this.mapProvider = mapProvider;
  }

  public static MapProviderFactory create(Provider<Map<Class<?>, ComponentBinding>> mapProvider) {
    return new MapProviderFactory(mapProvider);
  }

  public static ProviderConfig provideConfig(Map<Class<?>, ComponentBinding> map) {
    return Preconditions.checkNotNull(ConfigFactory.create(map), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ProviderConfig get() {
    return provideConfig(mapProvider.get());
  }
}
