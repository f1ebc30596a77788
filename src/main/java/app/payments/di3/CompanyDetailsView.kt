/*
 * Declares what the company details screen can be asked to do: show texts, fill the company fields
 * (any of which may be null), start and hide.
 */
package app.payments.di3

import addcard.AddCardView
import app.core.mvp.Presenter

interface CompanyDetailsView : Presenter<AddCardView> {

    fun showTitle(text: String)

    fun showSubtitle(text: String)

    fun fillCompanyDetails(companyName: String?, companyInn: String?, cardNumber: String?, codeWord: String?)

    fun showHint(text: String)

    fun showMessage(text: String)

    fun start()

    fun hide()

}
