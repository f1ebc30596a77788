/*
 * Dagger Factory that gets a ChatFilesStorage from ChatModule.createChatService, feeding it a
 * Context and a TaggedLogger read from two providers. The module instance is stored once. Each
 * get() reads both providers and calls the module method again through newInstance().
 */
package chat.di;

import android.content.Context;

import app.chat.storage.ChatFilesStorage;
import app.log.TaggedLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ChatModuleCacheFactory implements Factory<ChatFilesStorage> {
  private final ChatModule module;

  private final Provider<Context> contextProvider;

  /**
   * Supplies the TaggedLogger, passed as the second argument to createChatService.
   */
  private final Provider<TaggedLogger> configProvider;

  private ChatModuleCacheFactory(ChatModule module, Provider<Context> contextProvider, Provider<TaggedLogger> configProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  /**
   * Context goes first and the logger second, matching the createChatService parameters.
   */
  @Override
  public ChatFilesStorage get() {
    return newInstance(module, contextProvider.get(), configProvider.get());
  }

  public static ChatModuleCacheFactory create(ChatModule module,
      Provider<Context> contextProvider, Provider<TaggedLogger> configProvider) {
    return new ChatModuleCacheFactory(module, contextProvider, configProvider);
  }

  /**
   * The module result passes through Preconditions.checkNotNullFromProvides before it is returned.
   */
  public static ChatFilesStorage newInstance(ChatModule instance, Context context,
      TaggedLogger config) {
    return Preconditions.checkNotNullFromProvides(instance.createChatService(context, config));
  }
}
