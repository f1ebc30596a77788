/*
 * Declares the presenter contract for a business card form: start, change callbacks for each of
 * four fields, one submit taking all four, and close.
 */
package app.business

import app.payment.ui.AddCardView
import app.resids.MvpPresenter

interface BusinessCardView : MvpPresenter<AddCardView> {
    fun start()
    fun submitBusinessCard(companyName: String, companyInn: String, cardNumber: String, codeWord: String)
    fun onCompanyNameChanged(text: String)
    fun onCompanyInnChanged(text: String)
    fun onCardNumberChanged(text: String)
    fun onCodeWordChanged(text: String)
    fun onCloseClicked()
}
