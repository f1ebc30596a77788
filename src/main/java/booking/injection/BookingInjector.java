package booking.injection;

import app.core.resources.ResourceProvider;
import app.ordercomment.OrderCommentPresenter;
import app.ordercomment2.OrderCommentDialog;

public final class BookingInjector {
  
  
  
  public static void setDetails(OrderCommentDialog instance,
      OrderCommentPresenter detailsInteractor) {
    // Stores the comment presenter in the presenter field; the last call wins.
    instance.presenter = detailsInteractor;
  }
  
  public static void setUser(OrderCommentDialog instance, ResourceProvider user) {
    // The resource provider goes into the resourceUtils field.
    instance.resourceUtils = user;
  }
  
}
