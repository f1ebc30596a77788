/*
 * The factory object itself is a lazily created single instance. Each get() or create() call still
 * returns a new AppLifecycleObservableImpl.
 */
package app.lifecycle;

import dagger.internal.Factory;

public final class SingletonProvider implements Factory<AppLifecycleObservableImpl> {

  public static SingletonProvider getInstance() {
    return Holder.INSTANCE;
  }

  public static AppLifecycleObservableImpl create() {
    return new AppLifecycleObservableImpl();
  }

  @Override
  public AppLifecycleObservableImpl get() {
    return create();
  }

  /**
   * The JVM initializes this holder class only on the first getInstance() call, exactly once, even
   * under concurrent access.
   */
  private static final class Holder {
    static final SingletonProvider INSTANCE = new SingletonProvider();
  }
}
