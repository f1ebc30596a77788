/*
 * Sets the presenter and router fields of a DeliveryInfoFragment; the router field receives the
 * OrderDialogController passed as view. Neither setter checks for null.
 */
package app.deliveryinfo;

import app.deliveryinfo.presenter.DeliveryInfoPresenter;
import app.order.sheet.OrderDialogController;

public final class OrderMembersInjector {
  public static void setDependency(DeliveryInfoFragment instance, DeliveryInfoPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void setSecondDependency(DeliveryInfoFragment instance,
      OrderDialogController view) {
    instance.router = view;
  }
}
