/*
 * Dagger component for the payments screens: it is built from a PaymentsDependencies instance
 * through the nested Factory and offers one inject overload for each screen, view or dialog type,
 * so those classes get their fields filled from the provided dependencies. Because every member is
 * an overload of inject, the static type of the argument selects the member that is used.
 */
package app.payments.di2

import app.injection3.AddCardFragment
import sber.spasibo.settings.SberSpasiboSettingFragment
import com.zennomex.feature.payments.presentation.addbusiness.AddBusinessActivity
import com.zennomex.feature.payments.presentation.addcard.AddCardActivity
import com.zennomex.feature.payments.presentation.payment.view.PaymentsActivity
import com.zennomex.feature.payments.presentation.payment.view.PaymentsFragment
import com.zennomex.feature.payments.presentation.view.PaymentTypesView
import dagger.Component
import payment.list.PaymentMethodsFragment
import payments.addcard.AddCardDialogFragment

/**
 * Only objects exposed by PaymentsDependencies can be injected here, since the component declares
 * no modules.
 */
@Component(dependencies = [PaymentsDependencies::class])
interface PaymentsComponent2 {

    fun inject(fragment: AddCardFragment)

    fun inject(fragment: PaymentsFragment)

    fun inject(activity: AddCardActivity)

    fun inject(activity: AddBusinessActivity)

    fun inject(fragment: AddCardDialogFragment)

    fun inject(view: PaymentTypesView)

    fun inject(activity: PaymentsActivity)

    fun inject(fragment: PaymentMethodsFragment)

    fun inject(fragment: SberSpasiboSettingFragment)

    /**
     * Same method name as the other injects; Dagger tells the overloads apart by the parameter type
     * (this one is the business-card form of AddBusinessActivity).
     */
    fun inject(fragment: addcard.AddCardFragment)

    @Component.Factory
    interface Factory {
         fun create(dependencies: PaymentsDependencies): PaymentsComponent2
    }
}
