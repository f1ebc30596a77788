/*
 * Dagger factory for TariffsRepository. On each call, get pulls one HttpClient, one
 * TariffSelectionSource and one RequestsSpecificParams from its providers and passes them to
 * newStore, which builds a new repository every time.
 */
package app.store;

import network.httpclient.HttpClient;
import params.RequestsSpecificParams;
import tariff.source.TariffSelectionSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class StoreProvider implements Factory<TariffsRepository> {
  private final Provider<HttpClient> prefsProvider;

  private final Provider<TariffSelectionSource> databaseProvider;

  private final Provider<RequestsSpecificParams> cacheProvider;

  private StoreProvider(Provider<HttpClient> prefsProvider,
      Provider<TariffSelectionSource> databaseProvider,
      Provider<RequestsSpecificParams> cacheProvider) {
    this.prefsProvider = prefsProvider;
    this.databaseProvider = databaseProvider;
    this.cacheProvider = cacheProvider;
  }

  public static StoreProvider create(Provider<HttpClient> prefsProvider,
      Provider<TariffSelectionSource> databaseProvider,
      Provider<RequestsSpecificParams> cacheProvider) {
    return new StoreProvider(prefsProvider, databaseProvider, cacheProvider);
  }

  /**
   * Callable directly with ready values, bypassing the providers; the argument order must match
   * the TariffsRepository constructor, and a null passed here is forwarded unchanged.
   */
  public static TariffsRepository newStore(HttpClient http, TariffSelectionSource db,
      RequestsSpecificParams cache) {
    return new TariffsRepository(http, db, cache);
  }

  @Override
  public TariffsRepository get() {
    return newStore(prefsProvider.get(), databaseProvider.get(), cacheProvider.get());
  }
}
