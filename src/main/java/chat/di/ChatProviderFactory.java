/*
 * Dagger Factory that gets a ChatStorage from ChatModule.createChatRepository, combining a
 * ChatDatabase with a DriverChatRepository and an OKKChatRepository. create() stores the module
 * and three providers. Each get() reads all three and calls the module method through
 * newInstance(), where a null result throws.
 */
package chat.di;

import tgf.core.chat.db.ChatDatabase;

import app.chat4.ChatStorage;
import app.profile.factory.DriverChatRepository;
import app.profile.factory.OKKChatRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ChatProviderFactory implements Factory<ChatStorage> {
  private final ChatModule module;

  private final Provider<ChatDatabase> databaseProvider;

  /**
   * Supplies the DriverChatRepository, the second argument to createChatRepository.
   */
  private final Provider<DriverChatRepository> storeProvider;

  /**
   * Supplies the OKKChatRepository, the third argument to createChatRepository.
   */
  private final Provider<OKKChatRepository> clockProvider;

  private ChatProviderFactory(ChatModule module, Provider<ChatDatabase> databaseProvider, Provider<DriverChatRepository> storeProvider, Provider<OKKChatRepository> clockProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
    this.storeProvider = storeProvider;
    this.clockProvider = clockProvider;
  }

  /**
   * All three providers are read on every call, so this factory adds no caching of its own.
   */
  @Override
  public ChatStorage get() {
    return newInstance(module, databaseProvider.get(), storeProvider.get(), clockProvider.get());
  }

  public static ChatProviderFactory create(ChatModule module,
      Provider<ChatDatabase> databaseProvider, Provider<DriverChatRepository> storeProvider,
      Provider<OKKChatRepository> clockProvider) {
    return new ChatProviderFactory(module, databaseProvider, storeProvider, clockProvider);
  }

  /**
   * Argument order matches createChatRepository: database, driver repository, the other chat
   * repository. The result passes through Preconditions.checkNotNullFromProvides.
   */
  public static ChatStorage newInstance(ChatModule instance, ChatDatabase database,
      DriverChatRepository store, OKKChatRepository clock) {
    return Preconditions.checkNotNullFromProvides(instance.createChatRepository(database, store, clock));
  }
}
