/*
 * Writes a presenter and a resource provider straight into the fields of a destination data view,
 * one static setter per field, with no checks on the values.
 */
package app.delivery3;

import app.core.resources.ResourceProvider;
import app.destination.DestinationDataPresenter;
import com.zennomex.presentation.main.mainfragment.delivery.view.summary.destinationdata.CalbeRenDataViewImpl;

public final class DestinationsViewInjector {
  public static void injectPresenter(CalbeRenDataViewImpl view,
      DestinationDataPresenter presenter) {
    view.presenter = presenter;
  }

  public static void injectResources(CalbeRenDataViewImpl view,
      ResourceProvider resourceUtils) {
    view.resourceUtils = resourceUtils;
  }
}
