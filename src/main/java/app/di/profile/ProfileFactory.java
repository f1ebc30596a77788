/*
 * Builds MenuPresenterImpl objects from the main screen view, a main bottom sheet controller, the
 * main screen state controller and a scheduler provider. create() only stores the four Provider
 * handles; get() resolves them in declaration order and passes them to the static provide(), which
 * calls the presenter constructor in the same order. Nothing is cached, so the factory holds no
 * state besides the handles.
 */
package app.di.profile;

import app.core3.SchedulerProvider;

import app.main2.MainScreenStateController;
import app.main2.MainScreenView;

import app.delivery.MainBottomSheetController;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProfileFactory implements Factory<MenuPresenterImpl> {
  private final Provider<MainScreenView> mainScreenView;

  /**
   * Passed as the second constructor argument, between the view and the state controller.
   */
  private final Provider<MainBottomSheetController> mainBottomSheetManager;

  private final Provider<MainScreenStateController> mainScreenStateController;

  private final Provider<SchedulerProvider> schedulerProvider;

  /**
   * Private; instances come only through create(), and the handles are stored without null checks.
   */
  private ProfileFactory(Provider<MainScreenView> mainScreenView, Provider<MainBottomSheetController> mainBottomSheetManager,
                         Provider<MainScreenStateController> mainScreenStateController, Provider<SchedulerProvider> schedulerProvider) {
    this.mainScreenView = mainScreenView;
    this.mainBottomSheetManager = mainBottomSheetManager;
    this.mainScreenStateController = mainScreenStateController;
    this.schedulerProvider = schedulerProvider;
  }

  public static ProfileFactory create(Provider<MainScreenView> mainScreenView, Provider<MainBottomSheetController> mainBottomSheetManager,
                                      Provider<MainScreenStateController> mainScreenStateController, Provider<SchedulerProvider> schedulerProvider) {
    return new ProfileFactory(mainScreenView, mainBottomSheetManager, mainScreenStateController, schedulerProvider);
  }

  /**
   * Static entry for callers that already hold the four instances; the argument order mirrors the
   * presenter constructor call below.
   */
  public static MenuPresenterImpl provide(MainScreenView mainScreenView, MainBottomSheetController mainBottomSheetManager,
                                          MainScreenStateController mainScreenStateController,
                                          SchedulerProvider schedulerProvider) {
    return new MenuPresenterImpl(mainScreenView, mainBottomSheetManager, mainScreenStateController, schedulerProvider);
  }

  @Override
  public MenuPresenterImpl get() {
    // Each call resolves all four handles and builds a new presenter. Whether the view and
    // controller are shared depends on the Provider instances passed to create.
    return provide(this.mainScreenView.get(), this.mainBottomSheetManager.get(), this.mainScreenStateController.get(), this.schedulerProvider.get());
  }
}
