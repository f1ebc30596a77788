package app.delivery.destinations;

import app.core.resources.ResourceProvider;
import app.destination.DestinationDataPresenter;
import com.zennomex.presentation.main.mainfragment.delivery.view.summary.destinationdata.CalbeRenDataViewImpl;

/**
 * Field injection helpers for CalbeRenDataViewImpl; the target's presenter and
 * resourceUtils fields must be visible from this package.
 */
public final class DestinationDataViewInjector {

   /**
    * The method is named setRouter, but what it sets is the presenter field.
    */
   public static void setRouter(CalbeRenDataViewImpl target, DestinationDataPresenter instance) {
      target.presenter = instance;
   }

   /**
    * Overwrites any value already in the field; it does not check for null.
    */
   public static void setResourceUtils(CalbeRenDataViewImpl target,
      ResourceProvider resourceUtils) {
      target.resourceUtils = resourceUtils;
   }

}
