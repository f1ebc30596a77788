/*
 * Builds LoyaltyProgramProfileBsViewModel objects from five providers. They cover city settings,
 * cross-city settings, the preparing-order interactor, resources and the modal curtain controller.
 * create stores the providers, and get resolves each once in declaration order. newInstance then
 * passes the values positionally to the view model constructor. No instance is cached, so each get
 * produces a new view model.
 */
package loyalty.profile.factory;

import app.configuration.CitySettingsInteractor;
import app.configuration.CrossCitySettingsInteractor;
import app.core3.ResourceProvider;
import app.curtain.ModalCurtainController;
import ordering.PreparingOrderInteractor;

import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.bottomsheet.viewmodel.LoyaltyProgramProfileBsViewModel;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LoyaltyProgramProfileBsViewModelFactory implements Factory<LoyaltyProgramProfileBsViewModel> {
  /**
   * Supplies the CitySettingsInteractor, first constructor argument.
   */
  private final Provider<CitySettingsInteractor> citySettingsInteractor;

  /**
   * Supplies the CrossCitySettingsInteractor, second argument.
   */
  private final Provider<CrossCitySettingsInteractor> crossCitySettingsInteractor;

  /**
   * Supplies the PreparingOrderInteractor, third argument.
   */
  private final Provider<PreparingOrderInteractor> preparingOrderInteractor;

  /**
   * Supplies the ResourceProvider, fourth argument.
   */
  private final Provider<ResourceProvider> resourceProvider;

  /**
   * Supplies the ModalCurtainController, fifth and last argument.
   */
  private final Provider<ModalCurtainController> modalCurtainController;

  /**
   * Private, so instances are obtained only through create, which forwards the five providers
   * unchanged.
   */
  private LoyaltyProgramProfileBsViewModelFactory(
      Provider<CitySettingsInteractor> citySettingsInteractor,
      Provider<CrossCitySettingsInteractor> crossCitySettingsInteractor,
      Provider<PreparingOrderInteractor> preparingOrderInteractor,
      Provider<ResourceProvider> resourceProvider,
      Provider<ModalCurtainController> modalCurtainController) {
    this.citySettingsInteractor = citySettingsInteractor;
    this.crossCitySettingsInteractor = crossCitySettingsInteractor;
    this.preparingOrderInteractor = preparingOrderInteractor;
    this.resourceProvider = resourceProvider;
    this.modalCurtainController = modalCurtainController;
  }

  public static LoyaltyProgramProfileBsViewModelFactory create(
      Provider<CitySettingsInteractor> citySettingsInteractor,
      Provider<CrossCitySettingsInteractor> crossCitySettingsInteractor,
      Provider<PreparingOrderInteractor> preparingOrderInteractor,
      Provider<ResourceProvider> resourceProvider,
      Provider<ModalCurtainController> modalCurtainController) {
    return new LoyaltyProgramProfileBsViewModelFactory(citySettingsInteractor, crossCitySettingsInteractor, preparingOrderInteractor, resourceProvider, modalCurtainController);
  }

  /**
   * Usable without providers when all five dependencies are already resolved; it just calls the
   * constructor.
   */
  public static LoyaltyProgramProfileBsViewModel newInstance(
      CitySettingsInteractor citySettingsInteractor,
      CrossCitySettingsInteractor crossCitySettingsInteractor,
      PreparingOrderInteractor preparingOrderInteractor, ResourceProvider resourceProvider,
      ModalCurtainController modalCurtainController) {
    return new LoyaltyProgramProfileBsViewModel(citySettingsInteractor, crossCitySettingsInteractor, preparingOrderInteractor, resourceProvider, modalCurtainController);
  }

  @Override
  public LoyaltyProgramProfileBsViewModel get() {
    // Java evaluates the arguments left to right, so the city settings provider is queried first
    // and the curtain controller provider last.
    return newInstance(citySettingsInteractor.get(), crossCitySettingsInteractor.get(), preparingOrderInteractor.get(), resourceProvider.get(), modalCurtainController.get());
  }
}
