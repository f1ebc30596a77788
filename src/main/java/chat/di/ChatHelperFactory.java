/*
 * Dagger Factory that gets an OrderChatState by calling createChatCache on the stored ChatModule.
 * No other dependency is needed, so only the module is kept.
 */
package chat.di;

import app.chat.storage.OrderChatState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChatHelperFactory implements Factory<OrderChatState> {
  private final ChatModule module;

  private ChatHelperFactory(ChatModule module) {
    this.module = module;
  }

  /**
   * The module method runs on every call, and a null result throws a NullPointerException.
   */
  @Override
  public OrderChatState get() {
    return newInstance(module);
  }

  public static ChatHelperFactory create(ChatModule module) {
    return new ChatHelperFactory(module);
  }

  /**
   * The module result passes through Preconditions.checkNotNullFromProvides before it is returned.
   */
  public static OrderChatState newInstance(ChatModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.createChatCache());
  }
}
