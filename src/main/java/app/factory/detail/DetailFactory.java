/*
 * Dagger factory that builds a SmartAddressInteractorImpl from six dependencies: user settings,
 * GPS location repository, favorite addresses interactor, address picker store, address form and
 * address suggestions interactor. get pulls one value from each provider and passes them to
 * newInstance, which calls the constructor directly, so every get yields a new interactor object.
 * create is the only way to obtain the factory.
 */
package app.factory.detail;

import app.addresspicker2.AddressPickerStore;
import app.address2.AddressForm;
import app.blacklist.UserSettings;
import app.di.settings.FavoriteAddressesInteractor;
import app.location.GpsLocationRepository;
import app.suggestions.AddressSuggestionsInteractor;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DetailFactory implements Factory<SmartAddressInteractorImpl> {
  private final Provider<UserSettings> firstProvider;

  private final Provider<GpsLocationRepository> secondProvider;

  private final Provider<FavoriteAddressesInteractor> thirdProvider;

  private final Provider<AddressPickerStore> fourthProvider;

  private final Provider<AddressForm> fifthProvider;

  private final Provider<AddressSuggestionsInteractor> sixthProvider;

  /**
   * Each numbered provider maps to the constructor parameter in the same position; the ordinal
   * names carry no other meaning.
   */
  private DetailFactory(Provider<UserSettings> firstProvider,
      Provider<GpsLocationRepository> secondProvider,
      Provider<FavoriteAddressesInteractor> thirdProvider,
      Provider<AddressPickerStore> fourthProvider, Provider<AddressForm> fifthProvider,
      Provider<AddressSuggestionsInteractor> sixthProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
    this.fourthProvider = fourthProvider;
    this.fifthProvider = fifthProvider;
    this.sixthProvider = sixthProvider;
  }

  @Override
  public SmartAddressInteractorImpl get() {
    // The providers are read left to right, first to sixth, each time get runs.
    return newInstance(firstProvider.get(), secondProvider.get(), thirdProvider.get(), fourthProvider.get(), fifthProvider.get(), sixthProvider.get());
  }

  public static DetailFactory create(Provider<UserSettings> firstProvider,
      Provider<GpsLocationRepository> secondProvider,
      Provider<FavoriteAddressesInteractor> thirdProvider,
      Provider<AddressPickerStore> fourthProvider, Provider<AddressForm> fifthProvider,
      Provider<AddressSuggestionsInteractor> sixthProvider) {
    return new DetailFactory(firstProvider, secondProvider, thirdProvider, fourthProvider, fifthProvider, sixthProvider);
  }

  /**
   * Takes already resolved values in the same order as the providers, so a caller that holds the
   * objects can build the interactor without a factory.
   */
  public static SmartAddressInteractorImpl newInstance(UserSettings userSettings,
      GpsLocationRepository gpsLocationRepository,
      FavoriteAddressesInteractor favoriteAddressesInteractor,
      AddressPickerStore addressPickerStore, AddressForm addressForm,
      AddressSuggestionsInteractor addressSuggestionsInteractor) {
    return new SmartAddressInteractorImpl(userSettings, gpsLocationRepository, favoriteAddressesInteractor, addressPickerStore, addressForm, addressSuggestionsInteractor);
  }
}
