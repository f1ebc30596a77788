/*
 * Dagger factory for OrderDialogController that uses field injection. It constructs the controller
 * with no arguments, then has SessionInjector write a ResourceProvider and a SystemActionsHelper
 * into it before returning.
 */
package app.order.sheet;

import app.core3.ResourceProvider;
import app.order.helpers.SystemActionsHelper;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SessionFactory implements Factory<OrderDialogController> {
  private final Provider<ResourceProvider> cookieStore;

  private final Provider<SystemActionsHelper> clientInfo;

  private SessionFactory(Provider<ResourceProvider> cookieStore,
      Provider<SystemActionsHelper> clientInfo) {
    this.cookieStore = cookieStore;
    this.clientInfo = clientInfo;
  }

  @Override
  public OrderDialogController get() {
    // Both setters run before the return, so a caller of get never receives a controller with
    // those fields unset; newInstance alone returns one that has them unset.
    OrderDialogController instance = newInstance();
    SessionInjector.setCookieStore(instance, cookieStore.get());
    SessionInjector.setClientInfo(instance, clientInfo.get());
    return instance;
  }

  public static SessionFactory create(Provider<ResourceProvider> cookieStore,
      Provider<SystemActionsHelper> clientInfo) {
    return new SessionFactory(cookieStore, clientInfo);
  }

  public static OrderDialogController newInstance() {
    return new OrderDialogController();
  }
}
