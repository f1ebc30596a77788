/*
 * Supplies a PinStateController from NavigationModule; HoHandlerFactory supplies the same type
 * from RouterModule, so the two are separate bindings.
 */
package factory;

import app.coupon.factory.PinStateController;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HoAdapterFactory implements Factory<PinStateController> {
  @Override
  public PinStateController get() {
    return provideHoAdapter();
  }

  public static HoAdapterFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PinStateController provideHoAdapter() {
    // Each call asks the module anew and turns a null result into NullPointerException.
    return Preconditions.checkNotNullFromProvides(NavigationModule.Companion.providePinStateController());
  }

  private static final class InstanceHolder {
    static final HoAdapterFactory INSTANCE = new HoAdapterFactory();
  }
}
