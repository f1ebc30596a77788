/*
 * Dagger factory for OrderFinishSubmitController, which needs no dependencies; the factory is a
 * lazily created holder-idiom singleton, yet each get returns a new controller.
 */
package app.singletons;

import dagger.internal.Factory;

public final class SingletonFactory implements Factory<OrderFinishSubmitController> {
  private static final class Holder {
    static final SingletonFactory INSTANCE = new SingletonFactory();
  }

  @Override
  public OrderFinishSubmitController get() {
    return newInstance();
  }

  public static SingletonFactory instance() {
    return Holder.INSTANCE;
  }

  public static OrderFinishSubmitController newInstance() {
    return new OrderFinishSubmitController();
  }
}
