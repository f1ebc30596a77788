/*
 * Copies the given resource provider into the view's resourceUtils field; null passes through
 * unchecked.
 */
package app.loyalty.ui;

import app.core.resources.ResourceProvider;

public final class ClientInjector {
   public static void injectClient(LoyaltyLevelView view, ResourceProvider resourceUtils) {
      view.resourceUtils = resourceUtils;
   }
}
