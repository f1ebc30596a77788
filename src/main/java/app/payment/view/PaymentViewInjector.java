/*
 * Two static setters write a presenter and a resource provider into fields of a PaymentsFragment.
 * They keep no state of their own and may run in either order.
 */
package app.payment.view;

import com.zennomex.feature.payments.presentation.payment.view.PaymentsFragment;

import app.core.resources.ResourceProvider;
import notification.inapp.di.PaymentsPresenter;

public final class PaymentViewInjector {

    /**
     * Sets the fragment's presenter field to the given PaymentsPresenter.
     */
    public static void setPaymentRouter(PaymentsFragment paymentsFragment, PaymentsPresenter paymentsActivity) {
        paymentsFragment.presenter = paymentsActivity;
    }

    /**
     * Writes the resource provider into the fragment's resourceUtils field.
     */
    public static void setPaymentAnalytics(PaymentsFragment paymentsFragment, ResourceProvider analytics) {
        paymentsFragment.resourceUtils = analytics;
    }
}
