/*
 * Writes dependencies into fields of a NavigationDrawerFragment through static setters, so an
 * injection component can fill the fragment after creating it. Each setter just stores the
 * reference passed in; none checks for null or depends on another being called first.
 */
package drawerstate;

import app.core.resources.ResourceProvider;
import app.delivery.MainBottomSheetController;
import app.feature.toggle.FeatureToggleStore;
import navigation.FlowNavigator;

import com.zennomex.presentation.main.drawermenu.NavigationDrawerFragment;
import com.zennomex.presentation.main.drawermenu.NavigationDrawerViewModel;

import javax.inject.Provider;

public final class NavigationDrawerInjector {
  public static void setRouter(NavigationDrawerFragment component,
      MainBottomSheetController router) {
    component.bottomSheetController = router;
  }

  public static void setAnalytics(NavigationDrawerFragment component, FlowNavigator analytics) {
    component.featureRouter = analytics;
  }

  public static void setStyler(NavigationDrawerFragment component, FeatureToggleStore styler) {
    component.featureToggleStore = styler;
  }

  public static void setStore(NavigationDrawerFragment component, ResourceProvider store) {
    component.resourceUtils = store;
  }

  /**
   * Hands the fragment a provider instead of a built view model, leaving the fragment to decide
   * when a NavigationDrawerViewModel is obtained.
   */
  public static void setViewModelProvider(NavigationDrawerFragment component,
      Provider<NavigationDrawerViewModel> viewModelProvider) {
    component.viewModelProvider = viewModelProvider;
  }
}
