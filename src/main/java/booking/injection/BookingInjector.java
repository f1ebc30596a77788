package booking.injection;

import app.core3.ResourceProvider;
import app.solbedor.comment.SolbeDorCommentView;

public final class BookingInjector {
  
  
  
  public static void setDetails(OrderCommentSheet instance,
      SolbeDorCommentView detailsInteractor) {
    // Stores the comment view in the presenter field; the last call wins.
    instance.presenter = detailsInteractor;
  }
  
  public static void setUser(OrderCommentSheet instance, ResourceProvider user) {
    // The resource provider goes into the navigator field.
    instance.navigator = user;
  }
  
}
