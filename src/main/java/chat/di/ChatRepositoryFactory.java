/*
 * Dagger Factory that gets a DriverChatRepository from ChatModule.createDriverChatRepository,
 * passing an HttpClient, a TimeZoneResolver and RequestsSpecificParams from three providers.
 * create() keeps the module and providers. Each get() reads all three and calls the module method
 * through newInstance(), which rejects a null result.
 */
package chat.di;

import citytime.TimeZoneResolver;
import network.httpclient.HttpClient;
import app.profile.factory.DriverChatRepository;
import params.RequestsSpecificParams;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * The only state is the module and three providers, so get() can be called any number of times.
 */
public final class ChatRepositoryFactory implements Factory<DriverChatRepository> {
  private final ChatModule module;

  private final Provider<HttpClient> dataSourceProvider;

  /**
   * Supplies the TimeZoneResolver, the second argument to createDriverChatRepository.
   */
  private final Provider<TimeZoneResolver> mapperProvider;

  /**
   * Supplies the RequestsSpecificParams, the last argument to createDriverChatRepository.
   */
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

  /**
   * Each call reads every provider and asks the module for a repository again.
   */
  @Override
  public DriverChatRepository get() {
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
  public static DriverChatRepository newInstance(ChatModule instance, HttpClient dataSource,
      TimeZoneResolver mapper, RequestsSpecificParams clock) {
    return Preconditions.checkNotNullFromProvides(instance.createDriverChatRepository(dataSource, mapper, clock));
  }
}
