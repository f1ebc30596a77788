/*
 * Dagger factory for NavigationDrawerViewModel, which needs eleven dependencies. create wraps
 * eleven providers in a factory. Each get() asks every provider for a value and passes the results
 * to newInstance, which calls the view model constructor with them. newInstance is static and can
 * be used on its own when the eleven objects are already resolved. Values are matched by position,
 * so the fields, constructor, create, newInstance and get must all keep the same order.
 */
package presentation.drawer;

import com.zennomex.presentation.main.drawermenu.NavigationDrawerViewModel;

import app.payment.interactor.PaymentsInteractor;

import app.sheet.state.StateHolder;

import app.configuration.CitySettingsInteractor;

import app.core3.ResourceProvider;

import app.settings.AppPreferences;

import app.order.preparing.PreparingOrderInteractor;

import app.blacklist.UserSettings;

import app.chat.files.ChatMessagesController;

import app.family.PersonalAccountInteractor;

import app.main2.MainScreenView;

import app.informationscreen.di.OrderService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NavigationDrawerViewModelFactory implements Factory<NavigationDrawerViewModel> {
  /**
   * The eleven provider fields are final and set only in the constructor, so one factory always
   * draws from the same providers. None is checked for null here, so a null provider throws only
   * when get() first calls it.
   */
  private final Provider<OrderService> navigatorProvider;

  private final Provider<StateHolder> profileRepositoryProvider;

  private final Provider<CitySettingsInteractor> sessionProvider;

  private final Provider<ResourceProvider> analyticsProvider;

  private final Provider<AppPreferences> resourcesProvider;

  private final Provider<PaymentsInteractor> menuItemsProvider;

  private final Provider<PreparingOrderInteractor> userProvider;

  private final Provider<UserSettings> balanceProvider;

  private final Provider<ChatMessagesController> promoProvider;

  private final Provider<PersonalAccountInteractor> settingsProvider;

  private final Provider<MainScreenView> orderProvider;

  /**
   * Private: code outside this class gets an instance only through create.
   */
  private NavigationDrawerViewModelFactory(Provider<OrderService> navigatorProvider,
      Provider<StateHolder> profileRepositoryProvider, Provider<CitySettingsInteractor> sessionProvider,
      Provider<ResourceProvider> analyticsProvider, Provider<AppPreferences> resourcesProvider,
      Provider<PaymentsInteractor> menuItemsProvider, Provider<PreparingOrderInteractor> userProvider,
      Provider<UserSettings> balanceProvider, Provider<ChatMessagesController> promoProvider,
      Provider<PersonalAccountInteractor> settingsProvider, Provider<MainScreenView> orderProvider) {

    this.navigatorProvider = navigatorProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.sessionProvider = sessionProvider;
    this.analyticsProvider = analyticsProvider;
    this.resourcesProvider = resourcesProvider;
    this.menuItemsProvider = menuItemsProvider;
    this.userProvider = userProvider;
    this.balanceProvider = balanceProvider;
    this.promoProvider = promoProvider;
    this.settingsProvider = settingsProvider;
    this.orderProvider = orderProvider;
  }

  /**
   * Takes the providers in the same order as the constructor and only forwards them. It resolves
   * nothing, so no dependency is created until get() runs.
   */
  public static NavigationDrawerViewModelFactory create(Provider<OrderService> navigatorProvider,
      Provider<StateHolder> profileRepositoryProvider,
      Provider<CitySettingsInteractor> sessionProvider, Provider<ResourceProvider> analyticsProvider,
      Provider<AppPreferences> resourcesProvider, Provider<PaymentsInteractor> menuItemsProvider,
      Provider<PreparingOrderInteractor> userProvider, Provider<UserSettings> balanceProvider,
      Provider<ChatMessagesController> promoProvider, Provider<PersonalAccountInteractor> settingsProvider,
      Provider<MainScreenView> orderProvider) {

    return new NavigationDrawerViewModelFactory(navigatorProvider, profileRepositoryProvider, sessionProvider, analyticsProvider, resourcesProvider, menuItemsProvider, userProvider, balanceProvider, promoProvider, settingsProvider, orderProvider);
  }

  /**
   * Creates a new view model on every call, with no caching. The caller supplies all eleven
   * values, and they are passed to the constructor unchanged and in the same order.
   */
  public static NavigationDrawerViewModel newInstance(OrderService navigator, StateHolder profileRepository,
      CitySettingsInteractor session, ResourceProvider analytics, AppPreferences resources,
      PaymentsInteractor menuItems, PreparingOrderInteractor user, UserSettings balance,
      ChatMessagesController promo, PersonalAccountInteractor settings, MainScreenView order) {

    return new NavigationDrawerViewModel(navigator, profileRepository, session, analytics, resources, menuItems, user, balance, promo, settings, order);
  }

  @Override
  public NavigationDrawerViewModel get() {
    return newInstance(navigatorProvider.get(), profileRepositoryProvider.get(), sessionProvider.get(), analyticsProvider.get(), resourcesProvider.get(), menuItemsProvider.get(), userProvider.get(), balanceProvider.get(), promoProvider.get(), settingsProvider.get(), orderProvider.get());
  }
}
