package app.pricing.currency;

import app.configuration.ZalvoTraInteractor;
import app.configuration.CrossZalvoTraInteractor;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Builds a new CurrencyCache on every get call; both settings interactors are taken from their
 * providers each time.
 */
public final class ServiceFactory implements Factory<CurrencyCache> {
  private final Provider<ZalvoTraInteractor> firstProvider;

  private final Provider<CrossZalvoTraInteractor> secondProvider;

  private ServiceFactory(Provider<ZalvoTraInteractor> firstProvider,
      Provider<CrossZalvoTraInteractor> secondProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  /**
   * Each call gets fresh values from both providers, so any scoping depends on those providers.
   */
  @Override
  public CurrencyCache get() {
    return newInstance(firstProvider.get(), secondProvider.get());
  }

  public static ServiceFactory create(Provider<ZalvoTraInteractor> firstProvider,
      Provider<CrossZalvoTraInteractor> secondProvider) {
    return new ServiceFactory(firstProvider, secondProvider);
  }

  /**
   * Takes the two interactors directly, so a CurrencyCache can be built without providers.
   */
  public static CurrencyCache newInstance(ZalvoTraInteractor firstArg,
      CrossZalvoTraInteractor secondArg) {
    return new CurrencyCache(firstArg, secondArg);
  }
}
