/*
 * Stateless Dagger factory for OrderStatusPresenter: create always hands back one shared factory,
 * while get() builds a new presenter on each call.
 */
package app.context;

import dagger.internal.Factory;

public final class ContextFactory implements Factory<OrderStatusPresenter> {

  /**
   * JVM class initialization builds INSTANCE once, on the first create() call.
   */
  private static final class Holder {
    static final ContextFactory INSTANCE = new ContextFactory();
  }

  public static ContextFactory create() {
    return Holder.INSTANCE;
  }

  public static OrderStatusPresenter newInstance() {
    return new OrderStatusPresenter();
  }

  @Override
  public OrderStatusPresenter get() {
    return newInstance();
  }
}
