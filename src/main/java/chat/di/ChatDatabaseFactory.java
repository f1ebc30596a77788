/*
 * Dagger Factory that gets a ChatDatabase from the static ChatModule.provideChatDatabase, passing
 * the Context from its provider. Because that method is static, no module instance is held.
 */
package chat.di;

import android.content.Context;

import tgf.core.chat.db.ChatDatabase;

import dagger.internal.Preconditions;

public final class ChatDatabaseFactory implements dagger.internal.Factory<ChatDatabase> {
  private final dagger.internal.Provider<Context> contextProvider;

  private ChatDatabaseFactory(dagger.internal.Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  /**
   * Each call asks the provider for a Context and calls provideChatDatabase again. A null result
   * makes newInstance throw instead of returning.
   */
  @Override
  public ChatDatabase get() {
    return newInstance(contextProvider.get());
  }

  public static ChatDatabaseFactory create(dagger.internal.Provider<Context> contextProvider) {
    return new ChatDatabaseFactory(contextProvider);
  }

  /**
   * The module result passes through Preconditions.checkNotNullFromProvides before it is returned.
   */
  public static ChatDatabase newInstance(Context context) {
    return Preconditions.checkNotNullFromProvides(ChatModule.provideChatDatabase(context));
  }
}
