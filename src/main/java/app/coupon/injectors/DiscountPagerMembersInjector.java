package app.coupon.injectors;

import com.zennomex.presentation.coupon.discountpager.view.DiscountPagerFragment;

import app.core.resources.ResourceProvider;
import navigation.FlowNavigator;
import coupon.CouponView;

/**
 * Assigns dependencies straight into fields of the fragment after it is created.
 */
public final class DiscountPagerMembersInjector {
  public static void injectRouter(DiscountPagerFragment instance, FlowNavigator router) {
    // Sets the fragment's tracker field to a FlowNavigator.
    instance.tracker = router;
  }

  public static void injectPresenter(DiscountPagerFragment instance, CouponView presenter) {
    instance.presenter = presenter;
  }

  /**
   * Despite its name, this method sets resourceUtils, not tracker.
   */
  public static void injectNavigator(DiscountPagerFragment instance, ResourceProvider resources) {
    instance.resourceUtils = resources;
  }
}
