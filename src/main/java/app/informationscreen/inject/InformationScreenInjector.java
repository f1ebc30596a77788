/*
 * Static helpers that write dependencies straight into the fields of an InformationScreenFragment.
 */
package app.informationscreen.inject;

import com.zennomex.feature.informationscreen.presentation.viewmodel.InformationScreenViewModel;

import app.core3.ResourceProvider;
import javax.inject.Provider;

public final class InformationScreenInjector {
  public static void injectNavigator(InformationScreenFragment instance,
      ResourceProvider navigator) {
    instance.resourceUtils = navigator;
  }

  /**
   * Stores the Provider rather than a view model, so the fragment obtains the instance when it
   * calls get.
   */
  public static void injectViewModel(InformationScreenFragment instance,
      Provider<InformationScreenViewModel> viewModelProvider) {
    instance.viewModelProvider = viewModelProvider;
  }
}
