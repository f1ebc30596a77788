/*
 * Keeps the loyalty level page data in memory and republishes it as LoyaltyProfileState.Data after
 * each change to a card. The host must pass the data in through updatePageData before the state is
 * first created. A promo tap starts at most one coroutine at a time. That coroutine shows progress
 * on the matching cards and calls the activation interactor. It then removes the card's action
 * button, queues a description event, or raises an error notification.
 */
package com.zennomex.feature.loyaltyprogram.ui.view.newprofile.levelpage.viewmodel

import text.format.ApiErrorMessages
import app.configuration.CitySettingsInteractor
import com.zennomex.core.ui.mvvm.BaseViewModel
import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.levelpage.LoyaltyProgramProfilePageData
import app.core.ui.OpenCustomTabEvent as OpenUrlEvent
import app.core.price.NumberFormatter
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.loyalty.CashbackType
import loyaltyprogram.LoyaltyProfileState
import loyaltyprogram.PartnerDescriptionEvent as PromoSuccessEvent
import app.inappnotification.factory.AppNotificationFactory
import app.privilege.PrivilegeItem as CardItem
import app.privilege.PrivilegeCardItem
import app.core.resources.ResourceProvider
import strings.StringRes
import tgf.feature.inappnotification.AppNotificationController

/**
 * [BaseViewModel] для экрана со списком преимуществ моей программы лояльности
 */
class LoyaltyLevelPageViewModel(
    private val citySettingsInteractor: CitySettingsInteractor,
    private val apiErrorUtils: ApiErrorMessages,
    private val appNotificationController: AppNotificationController,
    private val appNotificationBuilder: AppNotificationFactory,
    private val resourceUtils: ResourceProvider
) : BaseViewModel<LoyaltyProfileState>() {

    /**
     * Read by createState, so it must be set through updatePageData first; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var pageData: LoyaltyProgramProfilePageData

    /**
     * Last activation coroutine; while it is still active, further promo taps are ignored.
     */
    private var promoJob: Job? = null

    /**
     * Rebuilds the whole section list and changes only the cards whose type matches. For example,
     * with two sections holding cards of types A, B and A, passing A and true sets the flag on
     * both A cards and leaves B untouched.
     */
    private fun setCardProgressVisible(itemType: CashbackType, progressVisible: Boolean) {
        pageData = pageData.copy(
            privilegeList = pageData.privilegeList.map { section ->
                section.copy(
                    cards = section.cards.map { privilegeCard ->
                        if (privilegeCard.type == itemType) {
                            privilegeCard.copy(actionButtonProgressVisible = progressVisible)
                        } else {
                            privilegeCard
                        }
                    }
                )
            }
        )
        setState(LoyaltyProfileState.Data(pageData))
    }

    /**
     * Uses the same traversal as setCardProgressVisible, but removes the action button from
     * matching cards by hiding it, clearing its text and turning off its progress.
     */
    private fun resetCardState(itemType: CashbackType) {
        pageData = pageData.copy(
            privilegeList = pageData.privilegeList.map { section ->
                section.copy(
                    cards = section.cards.map { privilegeCard ->
                        if (privilegeCard.type == itemType) {
                            privilegeCard.copy(
                                showActionButton = false,
                                actionButtonText = null,
                                actionButtonProgressVisible = false
                            )
                        } else {
                            privilegeCard
                        }
                    }
                )
            }
        )
        setState(LoyaltyProfileState.Data(pageData))
    }

    /**
     * The message is passed as the title of an error notification.
     */
    private fun showNotification(message: String) {
        appNotificationController.showNotification(
            appNotificationBuilder.createError(
                title = message
            )
        )
    }

    override fun createState(): LoyaltyProfileState = LoyaltyProfileState.Data(pageData)

    fun updatePageData(pageData: LoyaltyProgramProfilePageData) {
        this.pageData = pageData
    }

    fun openBonusRulesLink() {
        singleEvents.enqueue(OpenUrlEvent("https://partner.example/cashback", ""))
    }

    fun onPromoActivateClick(item: CardItem) {
        if (item is PrivilegeCardItem && item.type == CashbackType.GAZPROM_CASHBACK) {
            if (promoJob?.isActive == true) return
            promoJob = launch {
                setCardProgressVisible(CashbackType.GAZPROM_CASHBACK, true)
                val result = citySettingsInteractor.activateGazpromBonus()
                // Progress is turned off before branching, so each result branch starts with the
                // indicator hidden.
                setCardProgressVisible(CashbackType.GAZPROM_CASHBACK, false)
                when {
                    result.isOk -> {
                        // When an ok result reports activated, only the card's button is removed;
                        // otherwise a description event built from the city cashback rate is
                        // queued.
                        if (result.activated) {
                            resetCardState(CashbackType.GAZPROM_CASHBACK)
                        } else {
                            val title = resourceUtils.getString(StringRes.cashbackPromoTitle)
                            val citySettings = citySettingsInteractor.getSettings()
                            // The rate is scaled by 100, so 0.05 becomes 5.0; missing settings or
                            // a missing rate give 0.
                            val percent =
                                citySettings?.cashbackRate?.times(100)?.toFloat() ?: 0f
                            val message = resourceUtils.getFormattedString(
                                StringRes.cashbackPromoMessage,
                                NumberFormatter.formatFloat(percent, 1)
                            )
                            singleEvents.enqueue(PromoSuccessEvent(title, message))
                        }
                    }
                    // A failure that carries no error detail is the server turning the promo down.
                    result.error == null -> {
                        showNotification(resourceUtils.getString(StringRes.cashbackPromoRejected))
                    }
                    else -> {
                        // The error is non-null on this branch, so the default message is used
                        // only when no message comes back for that error.
                        val message = result.error?.let { apiErrorUtils.getMessageForApiError(it) }
                            ?: apiErrorUtils.getDefaultMessage()
                        showNotification(message)
                    }
                }
            }
        }
    }
}
