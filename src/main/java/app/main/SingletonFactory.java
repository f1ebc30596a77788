/*
 * Supplies MainScreenStateController objects through one shared factory, built inside the nested
 * holder class on the first getInstance call, while every get() or createInstance call makes a
 * fresh controller.
 */
package app.main;

import dagger.internal.Factory;

public final class SingletonFactory implements Factory<MainScreenStateController> {
  private static final class SingletonHolder {
    static final SingletonFactory INSTANCE = new SingletonFactory();
  }

  public static SingletonFactory getInstance() {
        return SingletonHolder.INSTANCE;
  }

  public static MainScreenStateController createInstance() {
        return new MainScreenStateController();
  }

  @Override
  public MainScreenStateController get() {
    return createInstance();
  }
}
