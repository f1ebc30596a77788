/*
 * Supplies CouponNavigator objects: get() and the static newPresenter() each construct a new one
 * with no arguments, while getInstance() returns one shared factory that the holder class creates
 * on first use.
 */
package app.coupon.di;

import dagger.internal.Factory;

import com.zennomex.presentation.coupon.CouponNavigator;

public final class CouponPresenterFactory implements Factory<CouponNavigator> {
  @Override
  public CouponNavigator get() {
    return newPresenter();
  }

  public static CouponPresenterFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static CouponNavigator newPresenter() {
    return new CouponNavigator();
  }

  private static final class InstanceHolder {
    static final CouponPresenterFactory INSTANCE = new CouponPresenterFactory();
  }
}
