package app.chat2;

import app.core3.ResourceProvider;

import app.order.history.OrderDateFormatter;

import uz.d_2;
import uz.i_2;

/**
 * Supplies a ChatMessageMapper that uses the ResourceProvider for text and the OrderDateFormatter
 * for dates.
 */
public final class ScreenFactory implements d_2<ChatMessageMapper> {
  private final i_2<ResourceProvider> resourceProvider;

  private final i_2<OrderDateFormatter> orderDateFormatter;

  private ScreenFactory(i_2<ResourceProvider> resourceProvider, i_2<OrderDateFormatter> orderDateFormatter) {
    this.resourceProvider = resourceProvider;
    this.orderDateFormatter = orderDateFormatter;
  }

  public static ScreenFactory create(i_2<ResourceProvider> resourceProvider, i_2<OrderDateFormatter> orderDateFormatter) {
    return new ScreenFactory(resourceProvider, orderDateFormatter);
  }

  public static ChatMessageMapper provide(ResourceProvider resourceProvider, OrderDateFormatter orderDateFormatter) {
    return new ChatMessageMapper(resourceProvider, orderDateFormatter);
  }

  @Override
  public ChatMessageMapper get() {
    // Both handles are resolved on every call, so each call returns a new mapper.
    return provide(this.resourceProvider.get(), this.orderDateFormatter.get());
  }
}
