/*
 * Declares injection points for payment screens and views, one method per concrete type, plus a
 * nested Factory. The Factory builds the component from PaymentDependencies, and
 * PaymentsComponentHolder keeps the single built instance.
 */
package app.payment.di

import addcard.AddCardDialogFragment
import app.injection.fields.PaymentMethodsFragment
import com.zennomex.feature.payments.presentation.payment.view.PaymentsActivity
import com.zennomex.feature.payments.presentation.payment.view.PaymentsFragment
import com.zennomex.feature.payments.presentation.view.PaymentTypesView
import payment.card.AddCardFragment
import payment.card.PaymentCardFragment
import sber.spasibo.settings.SberSpasiboSettingFragment

interface PaymentsComponent2 {

    fun injectOrderFragment(fragment: PaymentMethodsFragment)

    fun injectPaymentFragment(fragment: PaymentsFragment)

    fun injectPaymentTypesView(view: PaymentTypesView)

    fun injectTariffFragment(fragment: SberSpasiboSettingFragment)

    fun injectRouteFragment(fragment: AddCardFragment)

    fun injectActivity(activity: PaymentsActivity)

    fun injectProfileFragment(fragment: AddCardDialogFragment)

    fun injectDialogFragment(fragment: PaymentCardFragment)

    /**
     * create receives the whole PaymentDependencies bundle, so every collaborator must be
     * available at build time.
     */
    interface Factory {
        fun create(dependencies: PaymentDependencies): PaymentsComponent2
    }
}
