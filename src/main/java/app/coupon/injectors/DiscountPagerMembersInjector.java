package app.coupon.injectors;

import com.zennomex.presentation.coupon.discountpager.view.DiscountPagerFragment;

import app.core3.ResourceProvider;
import app.deeplink.DeeplinkRouter;
import app.di.presenter.CouponView;

/**
 * Assigns dependencies straight into fields of the fragment after it is created.
 */
public final class DiscountPagerMembersInjector {
  public static void injectRouter(DiscountPagerFragment instance, DeeplinkRouter router) {
    // Sets the fragment's navigator field to a DeeplinkRouter.
    instance.navigator = router;
  }

  public static void injectPresenter(DiscountPagerFragment instance, CouponView presenter) {
    instance.presenter = presenter;
  }

  /**
   * Despite its name, this method sets resourceUtils, not navigator.
   */
  public static void injectNavigator(DiscountPagerFragment instance, ResourceProvider resources) {
    instance.resourceUtils = resources;
  }
}
