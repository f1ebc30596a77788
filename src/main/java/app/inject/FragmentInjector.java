package app.inject;

import addcoupon.AddCouponView;
import app.core.resources.ResourceProvider;
import promocode.PromoCodeFragment;

/**
 * Field injection helpers for PromoCodeFragment; they write straight into its fields, so those
 * fields cannot be private.
 */
public final class FragmentInjector {

   /**
    * Despite the name setRouter, this assigns the presenter field with an AddCouponView.
    */
   public static void setRouter(PromoCodeFragment target, AddCouponView instance) {
      target.presenter = instance;
   }

   public static void setResourceUtils(PromoCodeFragment target,
      ResourceProvider resourceUtils) {
      target.resourceUtils = resourceUtils;
   }

}
