package app.di.profile;

import app.core3.SchedulerProvider;

import app.main2.MainScreenStateController;
import app.main2.MainScreenView;

import pelretor.MainBottomSheetManager;

import uz.d_2;
import uz.i_2;

/**
 * Builds the MenuPresenterImpl from the main screen view, the bottom sheet manager, the screen
 * state controller and the scheduler provider.
 */
public final class ProfileFactory implements d_2<MenuPresenterImpl> {
  private final i_2<MainScreenView> mainScreenView;

  private final i_2<MainBottomSheetManager> mainBottomSheetManager;

  private final i_2<MainScreenStateController> mainScreenStateController;

  private final i_2<SchedulerProvider> schedulerProvider;

  private ProfileFactory(i_2<MainScreenView> mainScreenView, i_2<MainBottomSheetManager> mainBottomSheetManager,
                         i_2<MainScreenStateController> mainScreenStateController, i_2<SchedulerProvider> schedulerProvider) {
    this.mainScreenView = mainScreenView;
    this.mainBottomSheetManager = mainBottomSheetManager;
    this.mainScreenStateController = mainScreenStateController;
    this.schedulerProvider = schedulerProvider;
  }

  public static ProfileFactory create(i_2<MainScreenView> mainScreenView, i_2<MainBottomSheetManager> mainBottomSheetManager,
                                      i_2<MainScreenStateController> mainScreenStateController, i_2<SchedulerProvider> schedulerProvider) {
    return new ProfileFactory(mainScreenView, mainBottomSheetManager, mainScreenStateController, schedulerProvider);
  }

  /**
   * The argument order follows the MenuPresenterImpl constructor; changing one requires changing
   * create, provide and get together.
   */
  public static MenuPresenterImpl provide(MainScreenView mainScreenView, MainBottomSheetManager mainBottomSheetManager,
                                          MainScreenStateController mainScreenStateController,
                                          SchedulerProvider schedulerProvider) {
    return new MenuPresenterImpl(mainScreenView, mainBottomSheetManager, mainScreenStateController, schedulerProvider);
  }

  @Override
  public MenuPresenterImpl get() {
    // Each call resolves all four handles and builds a new presenter. Whether the view and
    // controller are shared depends on the i_2 instances passed to create.
    return provide(this.mainScreenView.get(), this.mainBottomSheetManager.get(), this.mainScreenStateController.get(), this.schedulerProvider.get());
  }
}
