/*
 * Supplies a PinStateController from RouterModule with no inputs, through one lazily created
 * factory instance shared by every create() caller.
 */
package factory;

import app.coupon.factory.PinStateController;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HoHandlerFactory implements Factory<PinStateController> {
  @Override
  public PinStateController get() {
    return provideHoHandler();
  }

  public static HoHandlerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PinStateController provideHoHandler() {
    // Not cached: each get() returns whatever the module builds at that moment, and null becomes
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(RouterModule.Companion.providePinStateController());
  }

  private static final class InstanceHolder {
    static final HoHandlerFactory INSTANCE = new HoHandlerFactory();
  }
}
