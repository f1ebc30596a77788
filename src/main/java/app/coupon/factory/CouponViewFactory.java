/*
 * Supplies MapModeController objects built with no arguments. getInstance() returns one factory
 * that a holder class shares and creates on first use.
 */
package app.coupon.factory;

import dagger.internal.Factory;

public final class CouponViewFactory implements Factory<MapModeController> {
  @Override
  public MapModeController get() {
    return newView();
  }

  public static CouponViewFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static MapModeController newView() {
    return new MapModeController();
  }

  private static final class InstanceHolder {
    static final CouponViewFactory INSTANCE = new CouponViewFactory();
  }
}
