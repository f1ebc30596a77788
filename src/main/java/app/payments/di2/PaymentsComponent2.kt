package app.payments.di2

import app.injection3.AddCardFragment
import app.sber.injection.SberFragment
import com.zennomex.feature.payments.presentation.addbusiness.AddBusinessActivity
import com.zennomex.feature.payments.presentation.addcard.AddCardActivity
import com.zennomex.feature.payments.presentation.payment.view.PaymentsActivity
import com.zennomex.feature.payments.presentation.payment.view.PaymentsFragment
import com.zennomex.feature.payments.presentation.view.PaymentTypesView
import dagger.Component
import payment.list.PaymentMethodsFragment
import payments.addcard.AddCardDialogFragment

/**
 * Dagger component with no modules: every binding comes from PaymentsDependencies, so a type
 * injected into any target below must be exposed there.
 */
@Component(dependencies = [PaymentsDependencies::class])
interface PaymentsComponent2 {

    fun injectAddCardFragment(fragment: AddCardFragment)

    fun injectPaymentFragment(fragment: PaymentsFragment)

    fun injectAddCardActivity(activity: AddCardActivity)

    fun injectAddBusinessActivity(activity: AddBusinessActivity)

    fun injectAddCardDialogFragment(fragment: AddCardDialogFragment)

    fun injectPaymentTypesView(view: PaymentTypesView)

    fun injectPaymentsActivity(activity: PaymentsActivity)

    fun injectPaymentMethodsFragment(fragment: PaymentMethodsFragment)

    fun injectSberFragment(fragment: SberFragment)

    /**
     * Same method name as the first inject; Dagger tells the two apart by the parameter type from
     * the cardform package.
     */
    fun injectAddCardFragment(fragment: cardform.AddCardFragment)

    /**
     * The caller supplies the dependencies; DaggerPaymentsComponent2.factory() returns this.
     */
    @Component.Factory
    interface Factory {
         fun create(dependencies: PaymentsDependencies): PaymentsComponent2
    }
}
