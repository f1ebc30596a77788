/*
 * Checks the three required company fields of a business card form and flags each empty one on the
 * view. Only when all three are filled does it start one save through the cards interactor. The
 * result ends in one of three ways: a success callback with analytics, the secret-word message, or
 * a neutral notification built from the API error. The success flag is kept in saved state so that
 * hide can report it after recreation.
 */
package com.zennomex.feature.payments.presentation.addbusiness.presenter

import addcard.AddCardView
import payment.analytics.AddCardAnalytics
import text.format.ApiErrorMessages
import app.payment.interactor.BusinessCardsInteractor
import com.evernote.android.state.State
import app.payments.di3.CompanyDetailsView
import payment.errors.ApiErrorCode
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.core.mvp.BasePresenter
import app.inappnotification.factory.AppNotificationFactory
import app.core.resources.ResourceProvider
import strings.StringRes
import tgf.core.constants.PaymentType
import tgf.feature.inappnotification.AppNotificationController

class AddBusinessPresenterImpl @Inject constructor(
    private val businessCardsInteractor: BusinessCardsInteractor,
    private val apiErrorUtils: ApiErrorMessages,
    private val resourceUtils: ResourceProvider,
    private val appNotificationController: AppNotificationController,
    private val appNotificationBuilder: AppNotificationFactory,
    private val analytics: AddCardAnalytics
) : BasePresenter<AddCardView>(), CompanyDetailsView {

    @State
    var cardName: String? = null

    /**
     * Set only after a successful save. It is restored by the state saver.
     */
    @State
    var isCardAddedSuccessfully: Boolean = false

    private var saveJob: Job? = null

    override fun start() {

    }

    /**
     * Each show call ignores its text and clears one field's error: message clears the first
     * field, subtitle the second, hint the third and title the fourth.
     */
    override fun showMessage(text: String) {
        presenterView?.showFirstFieldError(null)
    }

    override fun showHint(text: String) {
        presenterView?.showThirdFieldError(null)
    }

    override fun showTitle(text: String) {
        presenterView?.showFourthFieldError(null)
    }

    override fun showSubtitle(text: String) {
        presenterView?.showSecondFieldError(null)
    }

    override fun fillCompanyDetails(
        inn: String?,
        correspondentAccount: String?,
        organizationName: String?,
        secretWord: String?
    ) {
        // Each empty field is flagged on its own, so all missing fields show at once. For example,
        // an empty INN and organization name mark the first and third fields.
        if (inn.isNullOrEmpty()) {
            presenterView?.showFirstFieldError(resourceUtils.getString(StringRes.INN_EMPTY_ERROR))
        }
        if (correspondentAccount.isNullOrEmpty()) {
            presenterView?.showSecondFieldError(resourceUtils.getString(StringRes.CORRESPONDENT_ACCOUNT_EMPTY_ERROR))
        }
        if (organizationName.isNullOrEmpty()) {
            presenterView?.showThirdFieldError(resourceUtils.getString(StringRes.ORGANIZATION_NAME_EMPTY_ERROR))
        }
        // Past this return, all three values are smart-cast to non-null String for the call below.
        if (inn.isNullOrEmpty() || correspondentAccount.isNullOrEmpty() || organizationName.isNullOrEmpty()) {
            return
        }

        // A save that is still running is not started again.
        if (saveJob?.isActive == true) return
        // The job is stored so that the active check above can see a save still running.
        saveJob = launch {
            presenterView?.showProgress(true)
            // The correspondent account is sent as the card number, and a missing secret word is
            // sent as an empty string.
            val result = businessCardsInteractor.addOrEdit(
                companyName = organizationName,
                companyInn = inn,
                cardNumber = correspondentAccount,
                codeWord = secretWord.orEmpty(),
                reloadAfter = true
            )
            presenterView?.showProgress(false)
            when {
                result.isOk -> {
                    isCardAddedSuccessfully = true
                    presenterView?.onCardAdded(true)
                    analytics.onPaymentAdded(PaymentType.BUSINESS_CARD)
                }
                // The secret-word message is used only when the server rejects the word and the
                // user left it empty. If the user entered a word, the generic API message below is
                // shown instead.
                result.error?.type == ApiErrorCode.BUSINESS_CARD_INCORRECT_SECRET_WORD && secretWord.isNullOrEmpty() ->
                    showNotification(resourceUtils.getString(StringRes.SECRET_WORD_INCORRECT))
                else -> {
                    // When the result carries no error, the generic server error text is shown.
                    val error = result.error
                    if (error != null) {
                        showNotification(apiErrorUtils.getMessageForApiError(error))
                    } else {
                        showNotification(resourceUtils.getString(StringRes.SERVER_ERROR))
                    }
                }
            }
        }
    }

    /**
     * Reports the stored outcome, so closing after a failed or unfinished save passes false.
     */
    override fun hide() {
        presenterView?.onCardAdded(isCardAddedSuccessfully)
    }

    private fun showNotification(message: String) {
        appNotificationController.showNotification(appNotificationBuilder.createNeutral(message))
    }
}
