package app.passenger.select;

import dagger.internal.Factory;
import dagger.internal.Provider;

import app.core.resources.SchedulerProvider;
import app.delivery.MainBottomSheetController;
import app.order.preparing.PreparingOrderPresenter;
import zalnotro.ZalnoTroInteractor;

/**
 * Builds a new SelectPassengerPresenter per get() from four dependencies.
 */
public final class SessionFactory implements Factory<SelectPassengerPresenter> {
  /**
   * Names do not follow the types: navigatorProvider holds MainBottomSheetController,
   * sessionStoreProvider PreparingOrderPresenter, databaseProvider ZalnoTroInteractor,
   * clockProvider SchedulerProvider.
   */
  private final Provider<MainBottomSheetController> navigatorProvider;
  private final Provider<PreparingOrderPresenter> sessionStoreProvider;
  private final Provider<ZalnoTroInteractor> databaseProvider;
  private final Provider<SchedulerProvider> clockProvider;

  private SessionFactory(Provider<MainBottomSheetController> mainBottomSheetControllerProvider, Provider<PreparingOrderPresenter> preparingOrderPresenterProvider,
      Provider<ZalnoTroInteractor> zalnoTroInteractorProvider, Provider<SchedulerProvider> schedulerProviderProvider) {
    this.navigatorProvider = mainBottomSheetControllerProvider;
    this.sessionStoreProvider = preparingOrderPresenterProvider;
    this.databaseProvider = zalnoTroInteractorProvider;
    this.clockProvider = schedulerProviderProvider;
  }

  public static SessionFactory create(Provider<MainBottomSheetController> mainBottomSheetControllerProvider,
      Provider<PreparingOrderPresenter> preparingOrderPresenterProvider, Provider<ZalnoTroInteractor> zalnoTroInteractorProvider,
      Provider<SchedulerProvider> schedulerProviderProvider) {
    return new SessionFactory(mainBottomSheetControllerProvider, preparingOrderPresenterProvider, zalnoTroInteractorProvider, schedulerProviderProvider);
  }

  public static SelectPassengerPresenter newInstance(MainBottomSheetController mainBottomSheetController, PreparingOrderPresenter preparingOrderPresenter, ZalnoTroInteractor zalnoTroInteractor, SchedulerProvider schedulerProvider) {
    return new SelectPassengerPresenter(mainBottomSheetController, preparingOrderPresenter, zalnoTroInteractor, schedulerProvider);
  }

  @Override
  public SelectPassengerPresenter get() {
    // The order matches the presenter constructor; because the types are distinct, swapping any
    // two fails to compile.
    return newInstance(this.navigatorProvider.get(), this.sessionStoreProvider.get(), this.databaseProvider.get(), this.clockProvider.get());
  }
}
