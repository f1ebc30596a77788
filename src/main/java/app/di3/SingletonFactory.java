/*
 * Dagger factory for OrderEventBus that needs no inputs, so one shared factory object is exposed
 * through getInstance(); each get() still asks UpdateServiceModule.instance for a bus.
 */
package app.di3;

import order.events.OrderEventBus;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SingletonFactory implements Factory<OrderEventBus> {
  public static SingletonFactory getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public static OrderEventBus newInstance() {
    return Preconditions.checkNotNullFromProvides(UpdateServiceModule.instance.provideOrderEventBus());
  }

  @Override
  public OrderEventBus get() {
    return newInstance();
  }

  /**
   * Holder idiom: the JVM creates INSTANCE lazily and thread-safely the first time getInstance()
   * touches this class.
   */
  private static final class SingletonHolder {
    static final SingletonFactory INSTANCE = new SingletonFactory();
  }
}
