/*
 * Static setters that write dependencies straight into OrderDialogController fields: the
 * cookieStore value lands in resourceUtils and the clientInfo value lands in appUtils.
 */
package app.order.sheet;

import app.core3.ResourceProvider;
import app.order.helpers.SystemActionsHelper;

public final class SessionInjector {
  
  
  
  public static void setClientInfo(OrderDialogController instance, SystemActionsHelper clientInfo) {
    instance.appUtils = clientInfo;
  }
  
  public static void setCookieStore(OrderDialogController instance,
      ResourceProvider cookieStore) {
    instance.resourceUtils = cookieStore;
  }
  
}
