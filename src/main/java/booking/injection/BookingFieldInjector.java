package booking.injection;

import app.core3.ResourceProvider;
import app.curtain.ModalCurtainController;
import app.solbedor.comment.SolbeDorCommentView;

public final class BookingFieldInjector {
  
  
  
  public static void setPricing(NewOrderCommentSheet instance,
      ModalCurtainController pricingInteractor) {
    // Stores the curtain controller; each setter overwrites its field.
    instance.modalCurtainController = pricingInteractor;
  }
  
  public static void setDetails(NewOrderCommentSheet instance,
      SolbeDorCommentView detailsInteractor) {
    // The comment view goes into the presenter field.
    instance.presenter = detailsInteractor;
  }
  
  public static void setUser(NewOrderCommentSheet instance, ResourceProvider user) {
    // The resource provider goes into the navigator field.
    instance.navigator = user;
  }
  
}
