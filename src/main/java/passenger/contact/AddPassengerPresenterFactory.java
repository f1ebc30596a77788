/*
 * Builds AddPassengerPresenterImpl objects from eleven providers. These cover user settings,
 * contacts, passenger selection, order preparation, an Android Context, the modal curtain,
 * schedulers, resources, a ProviderSource and two notification types. create stores the providers.
 * get resolves each once, left to right, and newInstance forwards the eleven values positionally
 * to the presenter's constructor. The field names do not match their types, so only argument
 * position ties each dependency to its constructor slot.
 */
package passenger.contact;

import android.content.Context;

import com.zennomex.presentation.main.mainfragment.passenger.add.presenter.AddPassengerPresenterImpl;

import contacts.ContactsInteractor;
import app.core3.ResourceProvider;
import app.core3.SchedulerProvider;
import app.curtain.ModalCurtainController;
import app.notification2.AppNotificationFactory;
import app.di.AppNotificationSource;
import ordering.PreparingOrderInteractor;
import app.factory3.PassengerSelectionInteractor;
import providers.ProviderSource;
import app.prefs5.UserSettings;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AddPassengerPresenterFactory implements Factory<AddPassengerPresenterImpl> {
  /**
   * Holds the UserSettings provider, first argument.
   */
  private final Provider<UserSettings> passengerRepository;

  /**
   * Holds the ContactsInteractor provider, second argument.
   */
  private final Provider<ContactsInteractor> passengerSource;

  /**
   * Holds the PassengerSelectionInteractor provider, third argument.
   */
  private final Provider<PassengerSelectionInteractor> passengerCache;

  /**
   * Holds the PreparingOrderInteractor provider, fourth argument.
   */
  private final Provider<PreparingOrderInteractor> schedulers;

  /**
   * Supplies the Android Context, fifth argument.
   */
  private final Provider<Context> context;

  /**
   * Holds the ModalCurtainController provider, sixth argument.
   */
  private final Provider<ModalCurtainController> navigation;

  /**
   * Holds the SchedulerProvider provider, seventh argument.
   */
  private final Provider<SchedulerProvider> resources;

  /**
   * Holds the ResourceProvider provider, eighth argument.
   */
  private final Provider<ResourceProvider> analytics;

  /**
   * Holds the ProviderSource provider, ninth argument.
   */
  private final Provider<ProviderSource> featureFlags;

  /**
   * Holds the AppNotificationSource provider, tenth argument.
   */
  private final Provider<AppNotificationSource> phoneFormatter;

  /**
   * Holds the AppNotificationFactory provider, eleventh and last argument.
   */
  private final Provider<AppNotificationFactory> contactsSource;

  private AddPassengerPresenterFactory(Provider<UserSettings> passengerRepository,
      Provider<ContactsInteractor> passengerSource,
      Provider<PassengerSelectionInteractor> passengerCache,
      Provider<PreparingOrderInteractor> schedulers, Provider<Context> context,
      Provider<ModalCurtainController> navigation, Provider<SchedulerProvider> resources,
      Provider<ResourceProvider> analytics, Provider<ProviderSource> featureFlags,
      Provider<AppNotificationSource> phoneFormatter,
      Provider<AppNotificationFactory> contactsSource) {
    this.passengerRepository = passengerRepository;
    this.passengerSource = passengerSource;
    this.passengerCache = passengerCache;
    this.schedulers = schedulers;
    this.context = context;
    this.navigation = navigation;
    this.resources = resources;
    this.analytics = analytics;
    this.featureFlags = featureFlags;
    this.phoneFormatter = phoneFormatter;
    this.contactsSource = contactsSource;
  }

  public static AddPassengerPresenterFactory create(
      Provider<UserSettings> passengerRepository,
      Provider<ContactsInteractor> passengerSource,
      Provider<PassengerSelectionInteractor> passengerCache,
      Provider<PreparingOrderInteractor> schedulers, Provider<Context> context,
      Provider<ModalCurtainController> navigation, Provider<SchedulerProvider> resources,
      Provider<ResourceProvider> analytics, Provider<ProviderSource> featureFlags,
      Provider<AppNotificationSource> phoneFormatter,
      Provider<AppNotificationFactory> contactsSource) {
    // Passes the providers through unchanged and in constructor order.
    return new AddPassengerPresenterFactory(passengerRepository, passengerSource, passengerCache, schedulers, context, navigation, resources, analytics, featureFlags, phoneFormatter, contactsSource);
  }

  public static AddPassengerPresenterImpl newInstance(UserSettings passengerRepository,
      ContactsInteractor passengerSource, PassengerSelectionInteractor passengerCache,
      PreparingOrderInteractor schedulers, Context context, ModalCurtainController navigation,
      SchedulerProvider resources, ResourceProvider analytics, ProviderSource featureFlags,
      AppNotificationSource phoneFormatter, AppNotificationFactory contactsSource) {
    return new AddPassengerPresenterImpl(passengerRepository, passengerSource, passengerCache, schedulers, context, navigation, resources, analytics, featureFlags, phoneFormatter, contactsSource);
  }

  @Override
  public AddPassengerPresenterImpl get() {
    // Every get resolves all eleven providers and returns a newly built presenter; no instance is
    // kept.
    return newInstance(passengerRepository.get(), passengerSource.get(), passengerCache.get(), schedulers.get(), context.get(), navigation.get(), resources.get(), analytics.get(), featureFlags.get(), phoneFormatter.get(), contactsSource.get());
  }
}
