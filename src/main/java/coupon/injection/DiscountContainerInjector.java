/*
 * Static setters write the coupon navigator, the presenter and the resource provider into fields
 * of a DiscountContainer. They share no state and may be called in any order.
 */
package coupon.injection;

import com.zennomex.presentation.coupon.discountcontainer.view.DiscountContainer;

import app.core3.ResourceProvider;
import app.coupon.di.CouponNavigator;
import discount.container.DiscountContainerPresenter;

public final class DiscountContainerInjector {

    /**
     * Stores the navigator in the container's couponsScreenStarter field.
     */
    public static void setDiscountRouter(DiscountContainer container, CouponNavigator couponNavigator) {
        container.couponsScreenStarter = couponNavigator;
    }

    public static void setDiscountPresenter(DiscountContainer container, DiscountContainerPresenter presenter) {
        container.presenter = presenter;
    }

    /**
     * Stores the resource provider in the resourceUtils field.
     */
    public static void setDiscountAnalytics(DiscountContainer container, ResourceProvider analytics) {
        container.resourceUtils = analytics;
    }
}
