/*
 * Supplies AddPassengerPresenterImpl instances to Dagger from ten providers. create stores the
 * providers in a factory. Each get() resolves all ten in field order and passes the values to
 * newInstance, which calls the presenter constructor, so every call builds a new presenter.
 * newInstance can also be called on its own with values that are already resolved. The ten
 * parameter types are distinct, so a misordered argument fails to compile rather than swapping
 * dependencies.
 */
package app.passenger.di;

import android.content.Context;

import app.core.resources.ResourceProvider;
import app.inappnotification.factory.AppNotificationFactory;
import app.order.preparing.PreparingOrderPresenter;
import curtaintoggle.CurtainFeatureToggle;

import auth.AuthInteractor;

import dagger.internal.Factory;
import dagger.internal.Provider;

import com.zennomex.presentation.main.mainfragment.passenger.add.presenter.AddPassengerPresenterImpl;

import curtain.CurtainManager;

import contacts.ContactsInteractor;

import zalnotro.PassengerSelectionInteractor;

import tgf.feature.inappnotification.AppNotificationController;

/**
 * Holds only unresolved providers. No dependency is created until get() is called, and nothing is
 * cached between calls.
 */
public final class AddPassengerPresenterFactory implements Factory<AddPassengerPresenterImpl> {
  private final Provider<AuthInteractor> authRepositoryProvider;

  private final Provider<ContactsInteractor> tariffProvider;

  private final Provider<PassengerSelectionInteractor> passengerRepositoryProvider;

  private final Provider<PreparingOrderPresenter> contactsProvider;

  /**
   * The Context comes through a provider like the other dependencies; which Context is bound is
   * decided by the graph, not here.
   */
  private final Provider<Context> contextProvider;

  private final Provider<CurtainManager> navigatorProvider;

  private final Provider<ResourceProvider> schedulersProvider;

  private final Provider<CurtainFeatureToggle> passengerListProvider;

  private final Provider<AppNotificationController> notificationControllerProvider;

  private final Provider<AppNotificationFactory> errorHandlerProvider;

  /**
   * Private, so instances come only through create; it stores each provider under the field of the
   * same position.
   */
  private AddPassengerPresenterFactory(
      Provider<AuthInteractor> authRepositoryProvider, 
      Provider<ContactsInteractor> tariffProvider, 
      Provider<PassengerSelectionInteractor> passengerRepositoryProvider, 
      Provider<PreparingOrderPresenter> contactsProvider, 
      Provider<Context> contextProvider, 
      Provider<CurtainManager> navigatorProvider, 
      Provider<ResourceProvider> schedulersProvider, 
      Provider<CurtainFeatureToggle> passengerListProvider, 
      Provider<AppNotificationController> notificationControllerProvider, 
      Provider<AppNotificationFactory> errorHandlerProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.tariffProvider = tariffProvider;
    this.passengerRepositoryProvider = passengerRepositoryProvider;
    this.contactsProvider = contactsProvider;
    this.contextProvider = contextProvider;
    this.navigatorProvider = navigatorProvider;
    this.schedulersProvider = schedulersProvider;
    this.passengerListProvider = passengerListProvider;
    this.notificationControllerProvider = notificationControllerProvider;
    this.errorHandlerProvider = errorHandlerProvider;
  }

  /**
   * An exception from any provider stops construction before the presenter constructor runs, and
   * providers later in the list are not resolved.
   */
  @Override
  public AddPassengerPresenterImpl get() {
    return newInstance(authRepositoryProvider.get(), tariffProvider.get(), passengerRepositoryProvider.get(), contactsProvider.get(), contextProvider.get(), navigatorProvider.get(), schedulersProvider.get(), passengerListProvider.get(), notificationControllerProvider.get(), errorHandlerProvider.get());
  }

  /**
   * Does no checking, so a null provider is stored and fails only when get() dereferences it.
   */
  public static AddPassengerPresenterFactory create(
      Provider<AuthInteractor> authRepositoryProvider, 
      Provider<ContactsInteractor> tariffProvider, 
      Provider<PassengerSelectionInteractor> passengerRepositoryProvider, 
      Provider<PreparingOrderPresenter> contactsProvider, 
      Provider<Context> contextProvider, 
      Provider<CurtainManager> navigatorProvider, 
      Provider<ResourceProvider> schedulersProvider, 
      Provider<CurtainFeatureToggle> passengerListProvider, 
      Provider<AppNotificationController> notificationControllerProvider, 
      Provider<AppNotificationFactory> errorHandlerProvider) {
    return new AddPassengerPresenterFactory(authRepositoryProvider, tariffProvider, passengerRepositoryProvider, contactsProvider, contextProvider, navigatorProvider, schedulersProvider, passengerListProvider, notificationControllerProvider, errorHandlerProvider);
  }

  /**
   * Forwards its arguments unchanged and in the same order, including any nulls, to the presenter
   * constructor.
   */
  public static AddPassengerPresenterImpl newInstance(AuthInteractor authRepository, ContactsInteractor tariff, PassengerSelectionInteractor passengerRepository, PreparingOrderPresenter contacts, Context context, CurtainManager navigator, ResourceProvider schedulers, CurtainFeatureToggle passengerList, AppNotificationController notificationController, AppNotificationFactory errorHandler) {
    return new AddPassengerPresenterImpl(authRepository, tariff, passengerRepository, contacts, context, navigator, schedulers, passengerList, notificationController, errorHandler);
  }
}
