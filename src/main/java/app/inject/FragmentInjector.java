package app.inject;

import app.core3.ResourceProvider;
import coupon.AddCouponView;

/**
 * Field injection helpers for AddCouponFragment; they write straight into its fields, so those
 * fields cannot be private.
 */
public final class FragmentInjector {

   /**
    * Despite the name setRouter, this assigns the presenter field with an AddCouponView.
    */
   public static void setRouter(AddCouponFragment target, AddCouponView instance) {
      target.presenter = instance;
   }

   public static void setResourceUtils(AddCouponFragment target,
      ResourceProvider resourceUtils) {
      target.resourceUtils = resourceUtils;
   }

}
