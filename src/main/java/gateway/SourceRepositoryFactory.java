/*
 * Dagger factory for CryptoRepository. get() resolves a DefaultHttpClient2 and
 * RequestsSpecificParams and passes them to createRequestRepository on the held NetworkModule. The
 * client type is the one ApiClientFactory builds, and the repository type is an input of
 * ControllerFactory.
 */
package gateway;

import app.httpclient.DefaultHttpClient2;
import app.payment.data.CryptoRepository;
import params.RequestsSpecificParams;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class SourceRepositoryFactory implements Factory<CryptoRepository> {
  private final NetworkModule module;

  private final Provider<DefaultHttpClient2> sourceProvider;

  private final Provider<RequestsSpecificParams> optionsProvider;

  private SourceRepositoryFactory(NetworkModule module,
      Provider<DefaultHttpClient2> sourceProvider,
      Provider<RequestsSpecificParams> optionsProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
    this.optionsProvider = optionsProvider;
  }

  @Override
  public CryptoRepository get() {
    // Inputs are resolved in argument order, client first, each time get() runs. Every call
    // therefore yields a repository built from fresh provider results.
    return provideInstance(module, sourceProvider.get(), optionsProvider.get());
  }

  public static SourceRepositoryFactory create(NetworkModule module,
      Provider<DefaultHttpClient2> sourceProvider,
      Provider<RequestsSpecificParams> optionsProvider) {
    return new SourceRepositoryFactory(module, sourceProvider, optionsProvider);
  }

  public static CryptoRepository provideInstance(NetworkModule module, DefaultHttpClient2 source,
      RequestsSpecificParams options) {
    return Preconditions.checkNotNullFromProvides(module.createRequestRepository(source, options));
  }
}
