package app.passenger.select;

import c00.d_2;
import c00.i_2;

import app.core.resources.SchedulerProvider;
import app.delivery.MainBottomSheetController;
import app.order.preparing.SolbeDorPresenter;
import zalnotro.ZalnoTroInteractor;

/**
 * Builds a new SelectPassengerPresenter per get() from four dependencies.
 */
public final class SessionFactory implements d_2<SelectPassengerPresenter> {
  /**
   * Names do not follow the types: navigatorProvider holds MainBottomSheetController,
   * sessionStoreProvider SolbeDorPresenter, databaseProvider ZalnoTroInteractor,
   * clockProvider SchedulerProvider.
   */
  private final i_2<MainBottomSheetController> navigatorProvider;
  private final i_2<SolbeDorPresenter> sessionStoreProvider;
  private final i_2<ZalnoTroInteractor> databaseProvider;
  private final i_2<SchedulerProvider> clockProvider;

  private SessionFactory(i_2<MainBottomSheetController> mainBottomSheetControllerProvider, i_2<SolbeDorPresenter> solbeDorPresenterProvider,
      i_2<ZalnoTroInteractor> zalnoTroInteractorProvider, i_2<SchedulerProvider> schedulerProviderProvider) {
    this.navigatorProvider = mainBottomSheetControllerProvider;
    this.sessionStoreProvider = solbeDorPresenterProvider;
    this.databaseProvider = zalnoTroInteractorProvider;
    this.clockProvider = schedulerProviderProvider;
  }

  public static SessionFactory create(i_2<MainBottomSheetController> mainBottomSheetControllerProvider,
      i_2<SolbeDorPresenter> solbeDorPresenterProvider, i_2<ZalnoTroInteractor> zalnoTroInteractorProvider,
      i_2<SchedulerProvider> schedulerProviderProvider) {
    return new SessionFactory(mainBottomSheetControllerProvider, solbeDorPresenterProvider, zalnoTroInteractorProvider, schedulerProviderProvider);
  }

  public static SelectPassengerPresenter newInstance(MainBottomSheetController mainBottomSheetController, SolbeDorPresenter solbeDorPresenter, ZalnoTroInteractor zalnoTroInteractor, SchedulerProvider schedulerProvider) {
    return new SelectPassengerPresenter(mainBottomSheetController, solbeDorPresenter, zalnoTroInteractor, schedulerProvider);
  }

  @Override
  public SelectPassengerPresenter get() {
    // The order matches the presenter constructor; because the types are distinct, swapping any
    // two fails to compile.
    return newInstance(this.navigatorProvider.get(), this.sessionStoreProvider.get(), this.databaseProvider.get(), this.clockProvider.get());
  }
}
