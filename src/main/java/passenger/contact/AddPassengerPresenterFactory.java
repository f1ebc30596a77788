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
import app.factory3.ZalnoTroInteractor;
import providers.ProviderSource;
import verification.VerificationPrefs;

import uz.d_2;
import uz.i_2;

/**
 * Creates a new AddPassengerPresenterImpl on every get(). Field names do not match their types,
 * for example schedulers holds a PreparingOrderInteractor, so match by type, not name.
 */
public final class AddPassengerPresenterFactory implements d_2<AddPassengerPresenterImpl> {
  private final i_2<VerificationPrefs> passengerRepository;

  private final i_2<ContactsInteractor> passengerSource;

  private final i_2<ZalnoTroInteractor> passengerCache;

  private final i_2<PreparingOrderInteractor> schedulers;

  private final i_2<Context> context;

  private final i_2<ModalCurtainController> navigation;

  private final i_2<SchedulerProvider> resources;

  private final i_2<ResourceProvider> analytics;

  private final i_2<ProviderSource> featureFlags;

  private final i_2<AppNotificationSource> phoneFormatter;

  private final i_2<AppNotificationFactory> contactsSource;

  private AddPassengerPresenterFactory(i_2<VerificationPrefs> passengerRepository,
      i_2<ContactsInteractor> passengerSource,
      i_2<ZalnoTroInteractor> passengerCache,
      i_2<PreparingOrderInteractor> schedulers, i_2<Context> context,
      i_2<ModalCurtainController> navigation, i_2<SchedulerProvider> resources,
      i_2<ResourceProvider> analytics, i_2<ProviderSource> featureFlags,
      i_2<AppNotificationSource> phoneFormatter,
      i_2<AppNotificationFactory> contactsSource) {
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
      i_2<VerificationPrefs> passengerRepository,
      i_2<ContactsInteractor> passengerSource,
      i_2<ZalnoTroInteractor> passengerCache,
      i_2<PreparingOrderInteractor> schedulers, i_2<Context> context,
      i_2<ModalCurtainController> navigation, i_2<SchedulerProvider> resources,
      i_2<ResourceProvider> analytics, i_2<ProviderSource> featureFlags,
      i_2<AppNotificationSource> phoneFormatter,
      i_2<AppNotificationFactory> contactsSource) {
    return new AddPassengerPresenterFactory(passengerRepository, passengerSource, passengerCache, schedulers, context, navigation, resources, analytics, featureFlags, phoneFormatter, contactsSource);
  }

  /**
   * All eleven arguments are forwarded in this exact order to the presenter constructor. Context
   * and the two notification types make swaps easy to miss, so keep parameter, field and
   * constructor order aligned.
   */
  public static AddPassengerPresenterImpl newInstance(VerificationPrefs passengerRepository,
      ContactsInteractor passengerSource, ZalnoTroInteractor passengerCache,
      PreparingOrderInteractor schedulers, Context context, ModalCurtainController navigation,
      SchedulerProvider resources, ResourceProvider analytics, ProviderSource featureFlags,
      AppNotificationSource phoneFormatter, AppNotificationFactory contactsSource) {
    return new AddPassengerPresenterImpl(passengerRepository, passengerSource, passengerCache, schedulers, context, navigation, resources, analytics, featureFlags, phoneFormatter, contactsSource);
  }

  @Override
  public AddPassengerPresenterImpl get() {
    // Every provider is resolved on each call. A failure in any of them prevents the presenter
    // from being built.
    return newInstance(passengerRepository.get(), passengerSource.get(), passengerCache.get(), schedulers.get(), context.get(), navigation.get(), resources.get(), analytics.get(), featureFlags.get(), phoneFormatter.get(), contactsSource.get());
  }
}
