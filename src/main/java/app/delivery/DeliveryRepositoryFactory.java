/*
 * Builds a BusinessCardsInteractor through PaymentsModule.provideBusinessCardsInteractor. The
 * module is set once by create and reused for every get(). Each get() fetches a
 * BusinessCardsRepository, a CitySettingsInteractor and SecretWordPreferences from their providers
 * and hands them to newInstance, which forwards them to the module and refuses a null result.
 */
package app.delivery;

import app.payment.interactor.BusinessCardsInteractor;
import app.payment.balance.BusinessCardsRepository;
import app.configuration.CitySettingsInteractor;
import context.factory.SecretWordPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DeliveryRepositoryFactory implements Factory<BusinessCardsInteractor> {

   private final PaymentsModule paymentsModule;

   private final Provider<BusinessCardsRepository> businessCardsRepositoryProvider;

   private final Provider<CitySettingsInteractor> citySettingsInteractorProvider;
   /**
    * Supplies the SecretWordPreferences, the third argument of the module method.
    */
   private final Provider<SecretWordPreferences> secretWordPreferencesProvider;

   private DeliveryRepositoryFactory(PaymentsModule repositoryMapper,
                                    Provider<BusinessCardsRepository> businessCardsRepositoryProvider,
                                    Provider<CitySettingsInteractor> citySettingsInteractorProvider, Provider<SecretWordPreferences> secretWordPreferencesProvider) {
      this.paymentsModule = repositoryMapper;
      this.businessCardsRepositoryProvider = businessCardsRepositoryProvider;
      this.citySettingsInteractorProvider = citySettingsInteractorProvider;
      this.secretWordPreferencesProvider = secretWordPreferencesProvider;
   }

   public static DeliveryRepositoryFactory create(PaymentsModule repositoryMapper,
      Provider<BusinessCardsRepository> businessCardsRepositoryProvider,
      Provider<CitySettingsInteractor> citySettingsInteractorProvider, Provider<SecretWordPreferences> secretWordPreferencesProvider) {
      return new DeliveryRepositoryFactory(repositoryMapper, businessCardsRepositoryProvider,
         citySettingsInteractorProvider, secretWordPreferencesProvider);
   }

   /**
    * The parameter names do not match their types; the module receives the repository, the
    * settings interactor and the preferences in that order.
    */
   public static BusinessCardsInteractor newInstance(PaymentsModule instance, BusinessCardsRepository businessCardsMapper,
                                                     CitySettingsInteractor businessCardsRepository, SecretWordPreferences businessCardsRepository2) {
      // checkNotNull converts a null interactor from the module into a NullPointerException.
      return Preconditions.checkNotNull(instance.provideBusinessCardsInteractor(businessCardsMapper,
         businessCardsRepository, businessCardsRepository2));
   }

   @Override
   public BusinessCardsInteractor get() {
      // Resolves all three providers on every call, so each returned interactor is built from
      // current provider values.
      return newInstance(paymentsModule, businessCardsRepositoryProvider.get(),
         citySettingsInteractorProvider.get(), secretWordPreferencesProvider.get());
   }
}
