/*
 * Static setters for field injection into OrderCommentFragment, writing a curtain manager, a
 * comment presenter and a resource provider into its fields.
 */
package booking.injection;

import app.core.resources.ResourceProvider;
import app.ordercomment.OrderCommentPresenter;
import app.ordercomment2.OrderCommentFragment;
import curtain.CurtainManager;

public final class BookingFieldInjector {
  
  
  
  /**
   * These fields are assigned from another package, so they must stay public for this class to
   * compile.
   */
  public static void setPricing(OrderCommentFragment instance,
      CurtainManager pricingInteractor) {
    instance.modalCurtainController = pricingInteractor;
  }
  
  public static void setDetails(OrderCommentFragment instance,
      OrderCommentPresenter detailsInteractor) {
    // The comment presenter goes into the presenter field.
    instance.presenter = detailsInteractor;
  }
  
  public static void setUser(OrderCommentFragment instance, ResourceProvider user) {
    instance.resourceUtils = user;
  }
  
}
