/*
 * Sets the given SupportView as the presenter field of a SupportChatFragment, overwriting any
 * earlier value.
 */
package chat.injection;

import app.support.SupportView;
import com.zennomex.presentation.chat.support.view.SupportChatFragment;

public final class ChatInjector {
  
  
  
  public static void injectChatDelegate(
      SupportChatFragment instance,
      SupportView chatDelegate) {
    instance.presenter = chatDelegate;
  }
  
}
