/*
 * Static setters that fill three fields of a DiscountPagerFragment with the given dependencies;
 * each method writes exactly one field and nothing else, so they can be called in any order.
 */
package app.promo3;

import app.core.resources.ResourceProvider;

import com.zennomex.presentation.coupon.discountpager.view.DiscountPagerFragment;

import coupon.CouponView;

import navigation.FlowNavigator;

public final class DiscountPagerInjector {

    public static void injectCouponRepository(DiscountPagerFragment instance, FlowNavigator couponRepository) {
        instance.tracker = couponRepository;
    }

    public static void injectFormatter(DiscountPagerFragment instance, CouponView formatter) {
        instance.presenter = formatter;
    }

    public static void injectRouter(DiscountPagerFragment instance, ResourceProvider router) {
        instance.resourceUtils = router;
    }
}
