/*
 * Dagger factory for PriceRequestBuilder. get pulls an HttpClient, a RequestsSpecificParams and a
 * UserSettings from their providers and passes them, with the stored module, to newInstance, which
 * delegates to provideCalculationRepository. Each get call repeats the provider lookups and the
 * module call.
 */
package calculation;

import network.httpclient.HttpClient;
import app.pricing.request.PriceRequestBuilder;

import params.RequestsSpecificParams;
import app.prefs5.UserSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class PriceRequestBuilderFactory implements Factory<PriceRequestBuilder> {
  private final CalculationModule module;

  /**
   * profileProvider supplies the HttpClient, routerProvider the RequestsSpecificParams and
   * configProvider the UserSettings, and newInstance receives them in that order.
   */
  private final Provider<HttpClient> profileProvider;

  private final Provider<RequestsSpecificParams> routerProvider;

  private final Provider<UserSettings> configProvider;

  private PriceRequestBuilderFactory(CalculationModule module, Provider<HttpClient> profileProvider,
      Provider<RequestsSpecificParams> routerProvider,
      Provider<UserSettings> configProvider) {
    this.module = module;
    this.profileProvider = profileProvider;
    this.routerProvider = routerProvider;
    this.configProvider = configProvider;
  }

  public static PriceRequestBuilderFactory create(CalculationModule module,
      Provider<HttpClient> profileProvider, Provider<RequestsSpecificParams> routerProvider,
      Provider<UserSettings> configProvider) {
    // The only way to obtain the factory, since the constructor is private.
    return new PriceRequestBuilderFactory(module, profileProvider, routerProvider, configProvider);
  }

  /**
   * The arguments are passed to the module in the order HttpClient, RequestsSpecificParams,
   * UserSettings, and a null result throws a NullPointerException.
   */
  public static PriceRequestBuilder newInstance(CalculationModule instance, HttpClient profile,
      RequestsSpecificParams router, UserSettings config) {
    return Preconditions.checkNotNull(instance.provideCalculationRepository(profile, router, config));
  }

  @Override
  public PriceRequestBuilder get() {
    return newInstance(module, profileProvider.get(), routerProvider.get(), configProvider.get());
  }
}
