/*
 * Static setters that each assign one MenuFragment field from their argument. The body names the
 * field that is set: injectRouter sets analytics and injectUserRepository sets
 * citySettingsInteractor.
 */
package menu3;

import com.zennomex.presentation.main.mainfragment.menu.bs.viewmodel.MenuViewModel;

import app.deeplink.DeeplinkRouter;

import app.configuration.CitySettingsInteractor;

import app.core3.ResourceProvider;

import dagger.internal.Provider;

public final class MenuBottomSheetMembersInjector {
  public static void injectUserRepository(MenuFragment instance,
      CitySettingsInteractor citySettingsInteractor) {
    instance.citySettingsInteractor = citySettingsInteractor;
  }

  public static void injectRouter(MenuFragment instance, DeeplinkRouter analytics) {
    instance.analytics = analytics;
  }

  public static void injectAnalytics(MenuFragment instance, ResourceProvider resourceUtils) {
    instance.resourceUtils = resourceUtils;
  }

  /**
   * Stores the provider only; no MenuViewModel is built until get() is called on it.
   */
  public static void injectViewModelProvider(MenuFragment instance,
      Provider<MenuViewModel> viewModelProvider) {
    instance.viewModelProvider = viewModelProvider;
  }
}
