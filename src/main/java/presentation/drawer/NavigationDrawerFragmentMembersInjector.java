package presentation.drawer;

import com.zennomex.presentation.main.drawermenu.NavigationDrawerFragment;
import com.zennomex.presentation.main.drawermenu.NavigationDrawerViewModel;

import navigation.FlowNavigator;

import app.feature.toggle.FeatureToggleStore;

import app.core.resources.ResourceProvider;

import dagger.internal.Provider;

/**
 * Each method assigns exactly one NavigationDrawerFragment field, and the field is the one named
 * in the body, not in the method name. For example, injectNavigator sets featureToggleStore.
 */
public final class NavigationDrawerFragmentMembersInjector {
  public static void injectRouter(NavigationDrawerFragment instance, FlowNavigator featureRouter) {
    instance.featureRouter = featureRouter;
  }

  public static void injectNavigator(NavigationDrawerFragment instance,
      FeatureToggleStore sharedProvider) {
    instance.featureToggleStore = sharedProvider;
  }

  public static void injectAnalytics(NavigationDrawerFragment instance,
      ResourceProvider resourceUtils) {
    instance.resourceUtils = resourceUtils;
  }

  public static void injectViewModelProvider(NavigationDrawerFragment instance,
      Provider<NavigationDrawerViewModel> viewModelProvider) {
    instance.viewModelProvider = viewModelProvider;
  }
}
