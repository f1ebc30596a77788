/*
 * Wraps PaymentsModule.provideFamilyScoreInteractor as a factory. The module is fixed at creation,
 * while a FamilyScoreRepository is fetched from its provider on each get() and passed to the
 * module through newInstance.
 */
package app.delivery;

import app.family.FamilyScoreInteractor;
import app.payment.balance.FamilyScoreRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DeliveryMapperFactory implements Factory<FamilyScoreInteractor> {

   private final PaymentsModule paymentsModule;

   private final Provider<FamilyScoreRepository> familyScoreRepositoryProvider;

   private DeliveryMapperFactory(PaymentsModule repositoryService,
                                Provider<FamilyScoreRepository> familyScoreRepositoryProvider) {
      this.paymentsModule = repositoryService;
      this.familyScoreRepositoryProvider = familyScoreRepositoryProvider;
   }

   public static DeliveryMapperFactory create(PaymentsModule repositoryService,
                                              Provider<FamilyScoreRepository> familyScoreRepositoryProvider) {
      return new DeliveryMapperFactory(repositoryService, familyScoreRepositoryProvider);
   }

   public static FamilyScoreInteractor newInstance(PaymentsModule instance, FamilyScoreRepository familyScoreRepository) {
      // A null from the module method raises NullPointerException through checkNotNull rather than
      // being returned.
      return Preconditions.checkNotNull(instance.provideFamilyScoreInteractor(familyScoreRepository));
   }

   @Override
   public FamilyScoreInteractor get() {
      // The repository is requested fresh on every call.
      return newInstance(paymentsModule, familyScoreRepositoryProvider.get());
   }
}
