/*
 * Dagger factory for OrderDataProvider. On each get() it takes a CitySettingsInteractor from its
 * provider and asks the held AppModule2 instance's cityOptions method to build the result.
 */
package app.di4;

import app.configuration.CitySettingsInteractor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import order.converter.OrderDataProvider;

public final class ApiClientFactory implements Factory<OrderDataProvider> {
  private final AppModule2 module;

  private final Provider<CitySettingsInteractor> repositoryProvider;

  private ApiClientFactory(AppModule2 module, Provider<CitySettingsInteractor> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public OrderDataProvider get() {
    // The repository is resolved per call, so each get() may see a different instance if its
    // provider is unscoped.
    return provideApiClient(module, repositoryProvider.get());
  }

  public static ApiClientFactory create(AppModule2 module,
      Provider<CitySettingsInteractor> repositoryProvider) {
    return new ApiClientFactory(module, repositoryProvider);
  }

  public static OrderDataProvider provideApiClient(AppModule2 instance,
      CitySettingsInteractor repository) {
    // Static so the module method can be invoked without a factory. A null from cityOptions is
    // turned into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.cityOptions(repository));
  }
}
