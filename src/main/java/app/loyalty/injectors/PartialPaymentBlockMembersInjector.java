/*
 * Sets PartialPaymentBlockViewImpl dependencies by direct field assignment: injectFormatter stores
 * the contract object in presenter, and injectResources stores resourceUtils. Each call touches
 * one field, so they may run in either order.
 */
package app.loyalty.injectors;

import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.partialpaymentblock.view.PartialPaymentBlockViewImpl;

import app.core.resources.ResourceProvider;

import profile.partialpayment.PartialPaymentBlockContract;

public final class PartialPaymentBlockMembersInjector {
  public static void injectFormatter(PartialPaymentBlockViewImpl instance,
      PartialPaymentBlockContract formatter) {
    instance.presenter = formatter;
  }

  public static void injectResources(PartialPaymentBlockViewImpl instance,
      ResourceProvider resources) {
    instance.resourceUtils = resources;
  }
}
