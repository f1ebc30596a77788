/*
 * Static setters write injected dependencies straight into the viewModelProvider and resourceUtils
 * fields of InformationScreenFragment, so those fields must stay reachable from this package.
 */
package app.informationscreen;

import app.core.resources.ResourceProvider;
import com.zennomex.feature.informationscreen.presentation.viewmodel.InformationScreenViewModel;
import javax.inject.Provider;

/**
 * Members injection of InformationScreenFragment (Dagger's generated form), as
 * torsavia.InformationScreenComponent calls it.
 */
public final class InformationScreenInjector {
  private InformationScreenInjector() {
  }

  /**
   * Stores the provider itself, not a view model, so the fragment decides when to obtain an
   * instance.
   */
  public static void setViewModelProvider(InformationScreenFragment instance,
      Provider<InformationScreenViewModel> viewModelProvider) {
    instance.viewModelProvider = viewModelProvider;
  }

  public static void setResourceUtils(InformationScreenFragment instance, ResourceProvider resourceUtils) {
    instance.resourceUtils = resourceUtils;
  }
}
