/*
 * Shared, stateless factory for OptionsSelection: getInstance returns the one instance created
 * when InstanceHolder is first loaded, while every get still makes a new OptionsSelection.
 */
package app.tariff2;

import dagger.internal.Factory;

public final class SingletonFactory implements Factory<OptionsSelection> {
  public static SingletonFactory getInstance() {
    return InstanceHolder.instance;
  }

  public static OptionsSelection newInstance() {

    return new OptionsSelection();
  }

  @Override
  public OptionsSelection get() {

    return newInstance();
  }

  private static final class InstanceHolder {
    static final SingletonFactory instance = new SingletonFactory();
  }
}
