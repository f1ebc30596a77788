/*
 * Dagger factory for LogsRepository. get() resolves an HttpClient and RequestsSpecificParams, then
 * passes both to createSecureRepository on the held NetworkModule.
 */
package gateway;

import network.httpclient.HttpClient;
import app.payment.data.LogsRepository;
import params.RequestsSpecificParams;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Builds LogsRepository on top of HttpClient, so resolving it pulls in the crypto chain behind
 * that client.
 */
public final class InteractorFactory implements Factory<LogsRepository> {
  private final NetworkModule module;

  /**
   * Resolved on every get() of this factory, before the params provider, so a failure while
   * building the client stops the params from being resolved.
   */
  private final Provider<HttpClient> sourceProvider;

  private final Provider<RequestsSpecificParams> optionsProvider;

  private InteractorFactory(NetworkModule module, Provider<HttpClient> sourceProvider,
      Provider<RequestsSpecificParams> optionsProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
    this.optionsProvider = optionsProvider;
  }

  @Override
  public LogsRepository get() {
    // Each call builds a new repository from freshly resolved inputs. This class keeps no instance
    // of its own.
    return provideInstance(module, sourceProvider.get(), optionsProvider.get());
  }

  public static InteractorFactory create(NetworkModule module,
      Provider<HttpClient> sourceProvider,
      Provider<RequestsSpecificParams> optionsProvider) {
    return new InteractorFactory(module, sourceProvider, optionsProvider);
  }

  public static LogsRepository provideInstance(NetworkModule module, HttpClient source,
      RequestsSpecificParams options) {
    // A null from createSecureRepository throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(module.createSecureRepository(source, options));
  }
}
