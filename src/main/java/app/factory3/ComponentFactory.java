/*
 * Dagger factory for PassengerSelectionInteractorImpl that stores five providers. On each get it
 * reads one value from each provider and passes them to newInstance, which constructs a fresh
 * interactor. Repeated get calls therefore return distinct interactors, though these may share
 * dependencies if the providers return shared instances.
 */
package app.factory3;

import app.blacklist.UserSettings;
import app.contacts.ContactsInteractor;
import app.core3.ResourceProvider;
import app.location.GpsLocationRepository;
import app.order.preparing.PreparingOrderInteractor;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ComponentFactory implements Factory<PassengerSelectionInteractorImpl> {
  private final Provider<GpsLocationRepository> firstProvider;

  private final Provider<PreparingOrderInteractor> secondProvider;

  private final Provider<UserSettings> thirdProvider;

  private final Provider<ContactsInteractor> fourthProvider;

  private final Provider<ResourceProvider> fifthProvider;

  /**
   * Provider order matches the interactor's constructor: location repository, preparing-order
   * interactor, user settings, contacts interactor, then resource provider.
   */
  private ComponentFactory(Provider<GpsLocationRepository> firstProvider,
      Provider<PreparingOrderInteractor> secondProvider, Provider<UserSettings> thirdProvider,
      Provider<ContactsInteractor> fourthProvider, Provider<ResourceProvider> fifthProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
    this.fourthProvider = fourthProvider;
    this.fifthProvider = fifthProvider;
  }

  @Override
  public PassengerSelectionInteractorImpl get() {
    return newInstance(firstProvider.get(), secondProvider.get(), thirdProvider.get(), fourthProvider.get(), fifthProvider.get());
  }

  public static ComponentFactory create(
      Provider<GpsLocationRepository> firstProvider,
      Provider<PreparingOrderInteractor> secondProvider,
      Provider<UserSettings> thirdProvider,
      Provider<ContactsInteractor> fourthProvider,
      Provider<ResourceProvider> fifthProvider) {
    return new ComponentFactory(firstProvider, secondProvider, thirdProvider, fourthProvider, fifthProvider);
  }

  /**
   * This parameter order, not the provider names, decides which value lands in which constructor
   * slot. Reordering it requires matching changes in get and create.
   */
  public static PassengerSelectionInteractorImpl newInstance(
      GpsLocationRepository gpsLocationRepository,
      PreparingOrderInteractor interactor,
      UserSettings userSettings,
      ContactsInteractor contactsInteractor,
      ResourceProvider resourceProvider) {
    return new PassengerSelectionInteractorImpl(gpsLocationRepository, interactor, userSettings, contactsInteractor, resourceProvider);
  }
}
