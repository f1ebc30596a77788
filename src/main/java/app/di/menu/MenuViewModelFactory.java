/*
 * Dagger factory that builds MenuViewModel from four injected providers. create wraps the
 * providers, and newInstance hands already-resolved dependencies straight to the MenuViewModel
 * constructor. get resolves every provider and calls newInstance, so each get call constructs a
 * new view model.
 */
package app.di.menu;

import com.zennomex.presentation.main.mainfragment.menu.bs.viewmodel.MenuViewModel;

import core.ResourceProvider;
import app.core3.SchedulerProvider;

import app.delivery.MainBottomSheetController;

import featuretoggle.FeatureToggles;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MenuViewModelFactory implements Factory<MenuViewModel> {
  /**
   * Go by the declared types, not the field names: sessionStore yields the ResourceProvider,
   * userStore the SchedulerProvider, tracker the bottom-sheet controller and interactor the
   * feature toggles.
   */
  private final Provider<ResourceProvider> sessionStore;

  private final Provider<SchedulerProvider> userStore;

  private final Provider<MainBottomSheetController> tracker;

  private final Provider<FeatureToggles> interactor;

  private MenuViewModelFactory(Provider<ResourceProvider> sessionStore,
      Provider<SchedulerProvider> userStore, Provider<MainBottomSheetController> tracker,
      Provider<FeatureToggles> interactor) {
    this.sessionStore = sessionStore;
    this.userStore = userStore;
    this.tracker = tracker;
    this.interactor = interactor;
  }

  public static MenuViewModelFactory create(Provider<ResourceProvider> sessionStore,
      Provider<SchedulerProvider> userStore, Provider<MainBottomSheetController> tracker,
      Provider<FeatureToggles> interactor) {
    return new MenuViewModelFactory(sessionStore, userStore, tracker, interactor);
  }

  public static MenuViewModel newInstance(ResourceProvider sessionStore,
      SchedulerProvider userStore, MainBottomSheetController tracker, FeatureToggles interactor) {
    return new MenuViewModel(sessionStore, userStore, tracker, interactor);
  }

  @Override
  public MenuViewModel get() {
    // Providers are resolved in constructor-argument order; whether each returns a shared or a
    // fresh object depends on how it is bound.
    return newInstance(sessionStore.get(), userStore.get(), tracker.get(), interactor.get());
  }
}
