package app.bratenor;

import app.informationscreen.di.OrderService;

import app.settings.AppPreferences;

import appconfig.ZalvoTraInteractor;

import uz.d_2;
import uz.i_2;

/**
 * Builds a BrateNorProgressBarController from providers for the order service, preferences
 * and city settings, calling all three on every get, so the controller is not cached here.
 */
public final class ServiceFactory implements d_2<BrateNorProgressBarController> {
  private final i_2<OrderService> firstProvider;

  private final i_2<AppPreferences> secondProvider;

  private final i_2<ZalvoTraInteractor> thirdProvider;

  private ServiceFactory(i_2<OrderService> firstProvider,
      i_2<AppPreferences> secondProvider, i_2<ZalvoTraInteractor> thirdProvider) {

    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
  }

  public static ServiceFactory create(i_2<OrderService> firstProvider,
      i_2<AppPreferences> secondProvider, i_2<ZalvoTraInteractor> thirdProvider) {

    return new ServiceFactory(firstProvider, secondProvider, thirdProvider);
  }

  /**
   * Arguments go positionally to the controller constructor in the order order service,
   * preferences, city settings.
   */
  public static BrateNorProgressBarController newInstance(OrderService firstParam,
      AppPreferences secondParam, ZalvoTraInteractor thirdParam) {

    return new BrateNorProgressBarController(firstParam, secondParam, thirdParam);
  }

  @Override
  public BrateNorProgressBarController get() {

    return newInstance(firstProvider.get(), secondProvider.get(), thirdProvider.get());
  }
}
