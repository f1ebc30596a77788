/*
 * Each method fills one DiscountContainer field: CouponNavigator goes to couponsScreenStarter,
 * DiscountContainerContract to presenter and ResourceProvider to resourceUtils. These are plain
 * stores, so null is kept and repeat calls overwrite.
 */
package app.coupon.injection;

import app.core.resources.ResourceProvider;

import com.zennomex.presentation.coupon.discountcontainer.view.DiscountContainer;

import app.discount.DiscountContainerContract;
import coupon2.CouponNavigator;

public final class DiscountContainerInjector {
  public static void injectPresenter(DiscountContainer target, CouponNavigator presenter) {
    target.couponsScreenStarter = presenter;
  }

  public static void injectInteractor(DiscountContainer target, DiscountContainerContract interactor) {
    target.presenter = interactor;
  }

  public static void injectSettings(DiscountContainer target, ResourceProvider settings) {
    target.resourceUtils = settings;
  }
}
