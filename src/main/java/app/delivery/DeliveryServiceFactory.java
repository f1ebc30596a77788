/*
 * Supplies a BankCardsInteractor by delegating to PaymentsModule.provideBankCardsInteractor. The
 * module instance is stored once and used for every get(). The five dependencies, namely
 * PaymentTypeFilter, BankCardsRepository, PaymentEvents, BankCardPreferences and
 * CitySettingsInteractor, are fetched from their providers per call. They are passed in that order
 * through newInstance, which rejects a null result.
 */
package app.delivery;

import app.payment.interactor.BankCardsInteractor;
import app.payment.balance.BankCardsRepository;
import app.payment.rules.PaymentTypeFilter;
import app.payments.events.PaymentEvents;
import app.configuration.CitySettingsInteractor;
import context.factory.BankCardPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DeliveryServiceFactory implements Factory<BankCardsInteractor> {

   /**
    * Holds the module; a field may share the name of the static method create because Java keeps
    * field and method names in separate namespaces.
    */
   private final PaymentsModule create;

   /**
    * Supplies the PaymentTypeFilter, the first module argument; the four provider fields below
    * follow the module method's order.
    */
   private final Provider<PaymentTypeFilter> orderProvider;

   private final Provider<BankCardsRepository> repositoryProvider;

   private final Provider<PaymentEvents> gatewayProvider;

   private final Provider<BankCardPreferences> mapperProvider;

   /**
    * Supplies the CitySettingsInteractor, the last module argument.
    */
   private final Provider<CitySettingsInteractor> validatorProvider;

   private DeliveryServiceFactory(PaymentsModule create,
                                 Provider<PaymentTypeFilter> orderProvider,
                                 Provider<BankCardsRepository> repositoryProvider,
                                 Provider<PaymentEvents> gatewayProvider,
                                 Provider<BankCardPreferences> mapperProvider,
                                 Provider<CitySettingsInteractor> validatorProvider) {
      this.create = create;
      this.orderProvider = orderProvider;
      this.repositoryProvider = repositoryProvider;
      this.gatewayProvider = gatewayProvider;
      this.mapperProvider = mapperProvider;
      this.validatorProvider = validatorProvider;
   }

   public static DeliveryServiceFactory create(PaymentsModule create,
                                               Provider<PaymentTypeFilter> orderProvider,
                                               Provider<BankCardsRepository> repositoryProvider,
                                               Provider<PaymentEvents> gatewayProvider,
                                               Provider<BankCardPreferences> mapperProvider,
                                               Provider<CitySettingsInteractor> validatorProvider) {
      return new DeliveryServiceFactory(create, orderProvider, repositoryProvider, gatewayProvider, mapperProvider, validatorProvider);
   }

   /**
    * Parameter names differ from their types; match by type. All five types are distinct, so a
    * misplaced argument fails to compile.
    */
   public static BankCardsInteractor newInstance(PaymentsModule instance, PaymentTypeFilter orderRepository, BankCardsRepository bankCardsRepository,
      PaymentEvents internalPaymentEvents, BankCardPreferences internalCardMapper, CitySettingsInteractor paymentMapRepository) {
      // A null from the module becomes a NullPointerException here instead of reaching callers.
      return Preconditions.checkNotNull(instance.provideBankCardsInteractor(orderRepository,
         bankCardsRepository, internalPaymentEvents, internalCardMapper, paymentMapRepository));
   }

   @Override
   public BankCardsInteractor get() {
      // Every provider is called once per get(), in newInstance parameter order.
      return newInstance(create, orderProvider.get(), repositoryProvider.get(), gatewayProvider.get(),
         mapperProvider.get(), validatorProvider.get());
   }
}
