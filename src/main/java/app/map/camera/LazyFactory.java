/*
 * Dagger factory whose get builds a new CameraMoveControllerImpl each time, while the factory
 * itself is one shared instance that the holder class creates on the first getInstance call.
 */
package app.map.camera;

import dagger.internal.Factory;

public final class LazyFactory implements Factory<CameraMoveControllerImpl> {
  @Override
  public CameraMoveControllerImpl get() {
    return newInstance();
  }

  public static LazyFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static CameraMoveControllerImpl newInstance() {
    return new CameraMoveControllerImpl();
  }

  private static final class InstanceHolder {
    static final LazyFactory INSTANCE = new LazyFactory();
  }
}
