/*
 * Builds ChatMessageMapper instances from a resource provider and an order date formatter. The
 * factory keeps Provider handles and resolves them only inside get(), so creating the factory
 * creates no dependencies.
 */
package app.chat2;

import app.core3.ResourceProvider;

import app.order.history.OrderDateFormatter;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ScreenFactory implements Factory<ChatMessageMapper> {
  private final Provider<ResourceProvider> resourceProvider;

  private final Provider<OrderDateFormatter> orderDateFormatter;

  private ScreenFactory(Provider<ResourceProvider> resourceProvider, Provider<OrderDateFormatter> orderDateFormatter) {
    this.resourceProvider = resourceProvider;
    this.orderDateFormatter = orderDateFormatter;
  }

  public static ScreenFactory create(Provider<ResourceProvider> resourceProvider, Provider<OrderDateFormatter> orderDateFormatter) {
    return new ScreenFactory(resourceProvider, orderDateFormatter);
  }

  /**
   * Static path for callers that already hold both dependencies; get() routes through it so
   * construction happens in one place.
   */
  public static ChatMessageMapper provide(ResourceProvider resourceProvider, OrderDateFormatter orderDateFormatter) {
    return new ChatMessageMapper(resourceProvider, orderDateFormatter);
  }

  @Override
  public ChatMessageMapper get() {
    return provide(this.resourceProvider.get(), this.orderDateFormatter.get());
  }
}
