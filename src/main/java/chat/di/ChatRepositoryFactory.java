package chat.di;

import citytime.TimeZoneResolver;
import network.httpclient.HttpClient;
import app.profile.factory.GarlaLiaRepository;
import params.RequestsSpecificParams;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Builds GarlaLiaRepository from the module, an HTTP client, a city time zone provider and
 * request parameters.
 */
public final class ChatRepositoryFactory implements Factory<GarlaLiaRepository> {
  private final ChatModule module;

  private final Provider<HttpClient> dataSourceProvider;

  private final Provider<TimeZoneResolver> mapperProvider;

  private final Provider<RequestsSpecificParams> clockProvider;

  private ChatRepositoryFactory(ChatModule module,
                                Provider<HttpClient> dataSourceProvider,
                                Provider<TimeZoneResolver> mapperProvider,
                                Provider<RequestsSpecificParams> clockProvider) {
    this.module = module;
    this.dataSourceProvider = dataSourceProvider;
    this.mapperProvider = mapperProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public GarlaLiaRepository get() {
    // Providers resolve in this order on each get(). The order must match
    // createGarlaLiaRepository's parameters.
    return newInstance(module, dataSourceProvider.get(), mapperProvider.get(), clockProvider.get());
  }

  public static ChatRepositoryFactory create(ChatModule module,
      Provider<HttpClient> dataSourceProvider, Provider<TimeZoneResolver> mapperProvider,
      Provider<RequestsSpecificParams> clockProvider) {
    return new ChatRepositoryFactory(module, dataSourceProvider, mapperProvider, clockProvider);
  }

  /**
   * Argument order is HTTP client, time zone provider, request params. The result passes through
   * Preconditions.checkNotNullFromProvides.
   */
  public static GarlaLiaRepository newInstance(ChatModule instance, HttpClient dataSource,
      TimeZoneResolver mapper, RequestsSpecificParams clock) {
    return Preconditions.checkNotNullFromProvides(instance.createGarlaLiaRepository(dataSource, mapper, clock));
  }
}
