package chat.di;

import android.content.Context;

import tgf.core.chat.db.ChatDatabase;

import uz.Preconditions;

/**
 * Builds ChatDatabase via the static ChatModule method, not through a module instance.
 */
public final class ChatDatabaseFactory implements uz.Factory<ChatDatabase> {
  private final uz.Provider<Context> contextProvider;

  private ChatDatabaseFactory(uz.Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ChatDatabase get() {
    return newInstance(contextProvider.get());
  }

  public static ChatDatabaseFactory create(uz.Provider<Context> contextProvider) {
    return new ChatDatabaseFactory(contextProvider);
  }

  /**
   * The module result passes through Preconditions.e before it is returned.
   */
  public static ChatDatabase newInstance(Context context) {
    return Preconditions.e(ChatModule.provideChatDatabase(context));
  }
}
