/*
 * Dagger Factory that gets a ChatMessagesController from ChatModule.createChatDao, passing the
 * ChatDatabase read from its provider. The module instance is held for the factory's life. Every
 * get() calls the module method again, and that method decides whether the result is new or
 * shared.
 */
package chat.di;

import tgf.core.chat.db.ChatDatabase;

import app.chat.files.ChatMessagesController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ChatDaoFactory implements Factory<ChatMessagesController> {
  private final ChatModule module;

  /**
   * Read again on each get(). Its value is the only argument to createChatDao.
   */
  private final Provider<ChatDatabase> databaseProvider;

  private ChatDaoFactory(ChatModule module, Provider<ChatDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ChatMessagesController get() {
    return newInstance(module, databaseProvider.get());
  }

  public static ChatDaoFactory create(ChatModule module,
      Provider<ChatDatabase> databaseProvider) {
    return new ChatDaoFactory(module, databaseProvider);
  }

  /**
   * The module result passes through Preconditions.checkNotNullFromProvides before it is returned.
   */
  public static ChatMessagesController newInstance(ChatModule instance, ChatDatabase database) {
    return Preconditions.checkNotNullFromProvides(instance.createChatDao(database));
  }
}
