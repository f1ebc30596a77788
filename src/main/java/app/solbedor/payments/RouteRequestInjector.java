/*
 * Sets a PreparingOrderPaymentsDialog's presenter and resourceUtils fields through two independent
 * static methods. Each method just overwrites its field, so the call order does not matter.
 */
package app.solbedor.payments;

import app.core3.ResourceProvider;
import app.payments.PreparingPaymentsView;

public final class RouteRequestInjector {
  public static void injectRouteState(
      PreparingOrderPaymentsDialog instance,
      PreparingPaymentsView presenter) {
    instance.presenter = presenter;
  }

  public static void injectResources(
      PreparingOrderPaymentsDialog instance,
      ResourceProvider resourceUtils) {
    instance.resourceUtils = resourceUtils;
  }
}
