/*
 * Dagger factory for SelectPassengerPresenter, whose constructor takes a bottom-sheet controller,
 * a preparing-order presenter, a passenger-selection interactor and a scheduler provider. create
 * stores one supplier per argument. Each get() asks every supplier once, in constructor order, and
 * passes the results to newInstance, which makes a new presenter. newInstance can also be called
 * directly when the four values are already at hand, bypassing the suppliers.
 */
package app.passenger.select;

import dagger.internal.Factory;
import dagger.internal.Provider;

import app.core.resources.SchedulerProvider;
import app.delivery.MainBottomSheetController;
import app.order.preparing.PreparingOrderPresenter;
import zalnotro.PassengerSelectionInteractor;

public final class SessionFactory implements Factory<SelectPassengerPresenter> {
  /**
   * Supplies the MainBottomSheetController, argument one.
   */
  private final Provider<MainBottomSheetController> navigatorProvider;
  /**
   * Supplies the PreparingOrderPresenter, argument two.
   */
  private final Provider<PreparingOrderPresenter> sessionStoreProvider;
  /**
   * Supplies the PassengerSelectionInteractor, argument three.
   */
  private final Provider<PassengerSelectionInteractor> databaseProvider;
  /**
   * Supplies the SchedulerProvider, argument four.
   */
  private final Provider<SchedulerProvider> clockProvider;

  private SessionFactory(Provider<MainBottomSheetController> mainBottomSheetControllerProvider, Provider<PreparingOrderPresenter> preparingOrderPresenterProvider,
      Provider<PassengerSelectionInteractor> passengerSelectionInteractorProvider, Provider<SchedulerProvider> schedulerProviderProvider) {
    this.navigatorProvider = mainBottomSheetControllerProvider;
    this.sessionStoreProvider = preparingOrderPresenterProvider;
    this.databaseProvider = passengerSelectionInteractorProvider;
    this.clockProvider = schedulerProviderProvider;
  }

  public static SessionFactory create(Provider<MainBottomSheetController> mainBottomSheetControllerProvider,
      Provider<PreparingOrderPresenter> preparingOrderPresenterProvider, Provider<PassengerSelectionInteractor> passengerSelectionInteractorProvider,
      Provider<SchedulerProvider> schedulerProviderProvider) {
    return new SessionFactory(mainBottomSheetControllerProvider, preparingOrderPresenterProvider, passengerSelectionInteractorProvider, schedulerProviderProvider);
  }

  public static SelectPassengerPresenter newInstance(MainBottomSheetController mainBottomSheetController, PreparingOrderPresenter preparingOrderPresenter, PassengerSelectionInteractor passengerSelectionInteractor, SchedulerProvider schedulerProvider) {
    return new SelectPassengerPresenter(mainBottomSheetController, preparingOrderPresenter, passengerSelectionInteractor, schedulerProvider);
  }

  @Override
  public SelectPassengerPresenter get() {
    // If a supplier throws, the later suppliers are not asked and no presenter is returned.
    return newInstance(this.navigatorProvider.get(), this.sessionStoreProvider.get(), this.databaseProvider.get(), this.clockProvider.get());
  }
}
