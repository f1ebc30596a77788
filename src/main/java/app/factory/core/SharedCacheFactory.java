/*
 * Hands out a fresh OrderRatingResultHolderImpl on each get call. create returns one factory
 * object, built the first time the nested holder class is used, because the factory has no state.
 */
package app.factory.core;

import dagger.internal.Factory;

public final class SharedCacheFactory implements Factory<OrderRatingResultHolderImpl> {
  @Override
  public OrderRatingResultHolderImpl get() {
    return newInstance();
  }

  public static SharedCacheFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static OrderRatingResultHolderImpl newInstance() {
    return new OrderRatingResultHolderImpl();
  }

  private static final class SingletonHolder {
    static final SharedCacheFactory INSTANCE = new SharedCacheFactory();
  }
}
