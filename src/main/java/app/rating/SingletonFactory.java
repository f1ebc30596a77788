/*
 * Stateless Dagger factory for TipItemsBuilder: create returns one shared factory instance, and
 * both get() and newInstance build a new builder on every call.
 */
package app.rating;

import dagger.internal.Factory;

public final class SingletonFactory implements Factory<TipItemsBuilder> {

  /**
   * JVM class initialization creates INSTANCE once, on the first create() call.
   */
  private static final class Holder {
    static final SingletonFactory INSTANCE = new SingletonFactory();
  }

  public static SingletonFactory create() {
    return Holder.INSTANCE;
  }

  public static TipItemsBuilder newInstance() {
    return new TipItemsBuilder();
  }

  @Override
  public TipItemsBuilder get() {
    return newInstance();
  }
}
