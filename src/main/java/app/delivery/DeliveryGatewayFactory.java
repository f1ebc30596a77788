/*
 * Exposes the PaymentEvents returned by PaymentsModule.provideInternalPaymentsEvents as a factory;
 * the module instance is fixed when create is called and reused on every get().
 */
package app.delivery;

import app.payments.events.PaymentEvents;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeliveryGatewayFactory implements Factory<PaymentEvents> {

   private final PaymentsModule paymentsModule;

   private DeliveryGatewayFactory(PaymentsModule paymentGateway) {
      this.paymentsModule = paymentGateway;
   }

   public static DeliveryGatewayFactory create(PaymentsModule paymentGateway) {
      return new DeliveryGatewayFactory(paymentGateway);
   }

   public static PaymentEvents newInstance(PaymentsModule instance) {
      // checkNotNull throws NullPointerException if the module method returns null, so a caller of
      // get() never receives null.
      return Preconditions.checkNotNull(instance.provideInternalPaymentsEvents());
   }

   @Override
   public PaymentEvents get() {
      return newInstance(paymentsModule);
   }
}
