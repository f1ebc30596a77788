package app.pricing.currency;

import appconfig.ZalvoTraInteractor;
import appconfig.CrossZalvoTraInteractor;

import uz.d_2;
import uz.i_2;

/**
 * Builds a new CurrencyCache on every get call; both settings interactors are taken from their
 * providers each time.
 */
public final class ServiceFactory implements d_2<CurrencyCache> {
  private final i_2<ZalvoTraInteractor> firstProvider;

  private final i_2<CrossZalvoTraInteractor> secondProvider;

  private ServiceFactory(i_2<ZalvoTraInteractor> firstProvider,
      i_2<CrossZalvoTraInteractor> secondProvider) {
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

  public static ServiceFactory create(i_2<ZalvoTraInteractor> firstProvider,
      i_2<CrossZalvoTraInteractor> secondProvider) {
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
