/*
 * Factory for TipsDialogNavigatorImpl, which takes no constructor arguments. get and create each
 * build a new navigator, while getInstance hands out one shared factory, created when
 * InstanceHolder is first loaded.
 */
package app.factories;

import dagger.internal.Factory;

public final class ConnectorFactory implements Factory<TipsDialogNavigatorImpl> {
  @Override
  public TipsDialogNavigatorImpl get() {
    return ConnectorFactory.create();
  }

  public static ConnectorFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static TipsDialogNavigatorImpl create() {
    return new TipsDialogNavigatorImpl();
  }

  private static final class InstanceHolder {
    static final ConnectorFactory INSTANCE = new ConnectorFactory();
  }
}
