/*
 * Writes dependencies straight into DeliveryDestinationBaseFragment fields: setReporter fills
 * destinationRouter, setClient fills resourceUtils; neither checks for null.
 */
package app.injection;

import app.core3.ResourceProvider;
import app.order.helpers.SystemActionsHelper;

public final class ClientInjector {
  public static void setReporter(DeliveryDestinationBaseFragment fragment,
      SystemActionsHelper destinationRouter) {
    fragment.destinationRouter = destinationRouter;
  }

  public static void setClient(DeliveryDestinationBaseFragment fragment, ResourceProvider resourceUtils) {
    fragment.resourceUtils = resourceUtils;
  }
}
