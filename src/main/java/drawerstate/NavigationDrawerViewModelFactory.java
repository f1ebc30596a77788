/*
 * Supplies NavigationDrawerViewModel instances to the dependency graph from twelve providers, one
 * per constructor argument. create hands the providers to the private constructor, which only
 * stores them, so no dependency is resolved until get. get calls each provider once, in field
 * order, and newInstance forwards the twelve results by position to the view model constructor.
 * The fields, the constructor and create parameters, the newInstance parameters and the get call
 * all follow the same order, from OrderRepository to FeatureToggleStore, and must stay aligned
 * with the NavigationDrawerViewModel constructor.
 */
package drawerstate;

import dagger.internal.Factory;
import dagger.internal.Provider;

import app.chat.files.ChatMessagesController;
import app.client2.ProfileSettings;
import app.configuration.CitySettingsInteractor;
import app.core.resources.ResourceProvider;
import app.feature.toggle.FeatureToggleStore;
import app.main.MainScreenView;
import app.order.domain.OrderRepository;
import app.order.preparing.PreparingOrderPresenter;
import app.payment.interactor.PaymentsInteractor;
import app.family.PersonalAccountInteractor;
import app.settings.AppPreferences;
import state.PanelStateHolder;

import com.zennomex.presentation.main.drawermenu.NavigationDrawerViewModel;

public final class NavigationDrawerViewModelFactory implements Factory<NavigationDrawerViewModel> {
  /**
   * Supplies the OrderRepository, which is the first constructor argument. Each following field
   * supplies the next argument in turn.
   */
  private final Provider<OrderRepository> orderRepositoryProvider;

  private final Provider<PanelStateHolder> panelStateHolderProvider;

  private final Provider<CitySettingsInteractor> citySettingsInteractorProvider;

  /**
   * Holds a Provider of ResourceProvider. Its result is the fourth argument, named resourceUtils
   * in newInstance.
   */
  private final Provider<ResourceProvider> resourceProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<PaymentsInteractor> paymentsInteractorProvider;

  private final Provider<PreparingOrderPresenter> preparingOrderPresenterProvider;

  private final Provider<ProfileSettings> profileSettingsProvider;

  private final Provider<ChatMessagesController> chatMessagesControllerProvider;

  private final Provider<PersonalAccountInteractor> personalAccountInteractorProvider;

  /**
   * Supplies the MainScreenView, which is the eleventh argument.
   */
  private final Provider<MainScreenView> mainScreenViewProvider;

  private final Provider<FeatureToggleStore> featureToggleStoreProvider;

  /**
   * Private, so instances come only from create. Storing the twelve providers calls none of them.
   */
  private NavigationDrawerViewModelFactory(Provider<OrderRepository> orderRepositoryProvider,
      Provider<PanelStateHolder> panelStateHolderProvider,
      Provider<CitySettingsInteractor> citySettingsInteractorProvider, Provider<ResourceProvider> resourceProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<PaymentsInteractor> paymentsInteractorProvider,
      Provider<PreparingOrderPresenter> preparingOrderPresenterProvider,
      Provider<ProfileSettings> profileSettingsProvider,
      Provider<ChatMessagesController> chatMessagesControllerProvider,
      Provider<PersonalAccountInteractor> personalAccountInteractorProvider, Provider<MainScreenView> mainScreenViewProvider,
      Provider<FeatureToggleStore> featureToggleStoreProvider) {
    this.orderRepositoryProvider = orderRepositoryProvider;
    this.panelStateHolderProvider = panelStateHolderProvider;
    this.citySettingsInteractorProvider = citySettingsInteractorProvider;
    this.resourceProvider = resourceProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.paymentsInteractorProvider = paymentsInteractorProvider;
    this.preparingOrderPresenterProvider = preparingOrderPresenterProvider;
    this.profileSettingsProvider = profileSettingsProvider;
    this.chatMessagesControllerProvider = chatMessagesControllerProvider;
    this.personalAccountInteractorProvider = personalAccountInteractorProvider;
    this.mainScreenViewProvider = mainScreenViewProvider;
    this.featureToggleStoreProvider = featureToggleStoreProvider;
  }

  /**
   * Forwards its arguments unchanged and in the same order to the constructor. A new dependency
   * needs a parameter at the same position here, in the constructor, in newInstance and in get.
   */
  public static NavigationDrawerViewModelFactory create(Provider<OrderRepository> orderRepositoryProvider,
      Provider<PanelStateHolder> panelStateHolderProvider,
      Provider<CitySettingsInteractor> citySettingsInteractorProvider, Provider<ResourceProvider> resourceProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<PaymentsInteractor> paymentsInteractorProvider,
      Provider<PreparingOrderPresenter> preparingOrderPresenterProvider,
      Provider<ProfileSettings> profileSettingsProvider,
      Provider<ChatMessagesController> chatMessagesControllerProvider,
      Provider<PersonalAccountInteractor> personalAccountInteractorProvider, Provider<MainScreenView> mainScreenViewProvider,
      Provider<FeatureToggleStore> featureToggleStoreProvider) {
    return new NavigationDrawerViewModelFactory(orderRepositoryProvider, panelStateHolderProvider, citySettingsInteractorProvider, resourceProvider, appPreferencesProvider, paymentsInteractorProvider, preparingOrderPresenterProvider, profileSettingsProvider, chatMessagesControllerProvider, personalAccountInteractorProvider, mainScreenViewProvider, featureToggleStoreProvider);
  }

  /**
   * Builds the view model from values that are already resolved. Being static and reading no
   * provider, it can be called directly with any set of twelve dependencies, as long as their
   * order matches the view model constructor.
   */
  public static NavigationDrawerViewModel newInstance(OrderRepository orderRepository,
      PanelStateHolder stateHolder, CitySettingsInteractor settingsInteractor,
      ResourceProvider resourceUtils, AppPreferences appPrefs,
      PaymentsInteractor paymentsInteractor, PreparingOrderPresenter preparingOrderPresenter,
      ProfileSettings profileSettings, ChatMessagesController controller, PersonalAccountInteractor personalAccountInteractor,
      MainScreenView mainScreenView, FeatureToggleStore featureToggleStore) {
    return new NavigationDrawerViewModel(orderRepository, stateHolder, settingsInteractor, resourceUtils, appPrefs, paymentsInteractor, preparingOrderPresenter, profileSettings, controller, personalAccountInteractor, mainScreenView, featureToggleStore);
  }

  /**
   * Every call resolves all twelve providers once, left to right, and builds a new
   * NavigationDrawerViewModel. Separate calls give separate view models, which share dependency
   * objects only where a provider returns the same object each time.
   */
  @Override
  public NavigationDrawerViewModel get() {
    return newInstance(orderRepositoryProvider.get(), panelStateHolderProvider.get(), citySettingsInteractorProvider.get(), resourceProvider.get(), appPreferencesProvider.get(), paymentsInteractorProvider.get(), preparingOrderPresenterProvider.get(), profileSettingsProvider.get(), chatMessagesControllerProvider.get(), personalAccountInteractorProvider.get(), mainScreenViewProvider.get(), featureToggleStoreProvider.get());
  }
}
