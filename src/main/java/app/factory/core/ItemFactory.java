/*
 * Supplies a new OrderFinishRepositoryImpl on each get call, built with the no-argument
 * constructor. create always returns the same stateless factory, which is kept in a nested holder
 * class.
 */
package app.factory.core;

import dagger.internal.Factory;

public final class ItemFactory implements Factory<OrderFinishRepositoryImpl> {
  @Override
  public OrderFinishRepositoryImpl get() {
    return newInstance();
  }

  public static ItemFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static OrderFinishRepositoryImpl newInstance() {
    return new OrderFinishRepositoryImpl();
  }

  private static final class SingletonHolder {
    static final ItemFactory INSTANCE = new ItemFactory();
  }
}
